package com.gallanex;

public class Tracking {
    /** What a container's tracked views were resolved to. */
    public static class TrackerResult {
        public final NativeAdResult.Handle handle;

        public TrackerResult(NativeAdResult.Handle handle) {
            this.handle = handle;
        }
    }
}
