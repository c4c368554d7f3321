package com.gallanex;

import android.widget.Toast;

import com.gallanex.ui.RecordActivity;

/**
 * Shows a playback error as a long toast.
 */
public class PlayErrorRunnable implements Runnable {
    public final RecordActivity activity;
    public final String msg;

    public PlayErrorRunnable(RecordActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
}
