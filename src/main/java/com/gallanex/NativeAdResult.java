package com.gallanex;

import java.util.List;

public class NativeAdResult {
    /** The ad items a callback took from a list it was given. */
    public static class Handle {
        public final List<NativeAdItem> items;

        public Handle(List<NativeAdItem> items) {
            this.items = items;
        }
    }
}
