package com.gallanex;

import com.gallanex.ui.RecordActivity;

/**
 * Shows a playback error of the record screen as a long toast.
 */
public class PlayErrorRunnable extends ErrorToastTask {
    public PlayErrorRunnable(RecordActivity activity, String msg) {
        super(activity, msg);
    }
}
