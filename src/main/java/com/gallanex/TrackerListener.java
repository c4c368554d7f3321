package com.gallanex;

/** Told by ViewTracker what a container shows. */
public interface TrackerListener<T> {
    Tracking.TrackerResult resolve(AdLoadResultHolder<T> event);

    void onLoaded(AdLoadResultHolder<T> result);

    void onError(AdFailure error);
}
