package com.gallanex;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/** A prefetch of the placement's ad, for BaseAdManager.fetch / fetchChain. */
public class FetchRequest extends AdRequestBase {
    public FetchRequest(String channel, String placementName, AdSize size, AdRequest request) {
        super(channel, placementName, size, request);
    }

    /** The placement's ad was loaded within the refresh interval. */
    public boolean isReady() {
        return placement.loadedAt > 0
                && System.currentTimeMillis() - placement.loadedAt <= AppController.INSTANCE.getSettings().config.refreshInterval;
    }
}
