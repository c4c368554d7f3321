package com.gallanex;

import com.gallanex.ui.RecordActivity;

/**
 * Ticks the record timer: adds DELAY ms to recordTime, shows it as mm:ss and runs again after DELAY.
 */
public class TimerRunnable implements Runnable {
    public final RecordActivity activity;

    public TimerRunnable(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordTime += activity.DELAY;
        activity.mTvTime.setText(activity.formatTime((int) (activity.recordTime / 1000)));
        activity.mTvTime.postDelayed(this, activity.DELAY);
    }
}
