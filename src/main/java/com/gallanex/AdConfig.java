package com.gallanex;

/** How ads behave; AppController.getSettings().config. */
public class AdConfig {
    public static final String DEFAULT_CHANNEL = "admob";

    public boolean enabled = true;
    /** Ad views may be attached to and removed from their containers. */
    public boolean resumable = true;
    /** Milliseconds after which a loaded banner is loaded again. */
    public long refreshInterval = 60000;
    public int maxRetries = 1;

    public boolean shouldRetry() {
        return maxRetries > 0;
    }
}
