package com.gallanex;

import com.gallanex.ui.VoiceHandleActivity;

/**
 * Moves the seek bar on by 1% of the length (at least 1 ms) each run and posts itself again with the same delay;
 * at the end it sends message 0, which resets the screen.
 */
public class ProgressTicker implements Runnable {
    public final VoiceHandleActivity activity;

    public ProgressTicker(VoiceHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playPosition += Math.max(activity.durationMs / 100, 1);
        activity.mSbAudio.setProgress(activity.playPosition);
        if (activity.playPosition < activity.mSbAudio.getMax()) {
            activity.mSbAudio.postDelayed(this, activity.durationMs / 100);
        } else {
            activity.uiHandler.sendEmptyMessage(0);
        }
    }
}
