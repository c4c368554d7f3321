/*
 * Stand-in for the WaveSurfaceView of the cokus wave library, which no registry serves: a plain SurfaceView that a
 * layout can hold and a task can draw a waveform on through getHolder().
 */
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView {
    public WaveSurfaceView(Context context) {
        super(context);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
