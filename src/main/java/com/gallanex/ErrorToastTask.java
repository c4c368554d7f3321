package com.gallanex;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows an error message as a long toast; posted to the UI thread.
 */
public class ErrorToastTask implements Runnable {
    public final Activity activity;
    public final String message;

    public ErrorToastTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
