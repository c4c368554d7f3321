package com.gallanex;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/** A request for the named placement of the settings. */
public abstract class AdRequestBase {
    public final String channel;
    public final AdPlacementConfig placement;
    public final AdSize size;
    public final AdRequest request;
    /** Set when the request is made again for the same container. */
    public boolean restore;

    protected AdRequestBase(String channel, String placementName, AdSize size, AdRequest request) {
        this.channel = channel;
        this.placement = AppController.INSTANCE.getSettings().placement(placementName);
        this.size = size;
        this.request = request;
    }
}
