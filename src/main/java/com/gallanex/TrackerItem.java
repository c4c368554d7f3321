package com.gallanex;

import android.view.View;

/** A view in a tracked container. */
public class TrackerItem {
    public final View view;

    public TrackerItem(View view) {
        this.view = view;
    }
}
