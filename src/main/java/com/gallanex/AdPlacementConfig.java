package com.gallanex;

/** One placement of the settings: its ad unit id and when its ad was last requested and loaded. */
public class AdPlacementConfig {
    public final String name;
    public String adUnitId = "";
    public long loadedAt;
    public long requestedAt;

    public AdPlacementConfig(String name) {
        this.name = name;
    }
}
