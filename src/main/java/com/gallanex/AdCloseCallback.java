package com.gallanex;

public interface AdCloseCallback {
    /** closed: an interstitial was shown and dismissed; false when none loaded or showed. */
    void onAdClosed(boolean closed);
}
