package com.gallanex;

import android.view.ViewGroup;

/** A request that BaseAdManager.load shows in a container. */
public interface AdLoadRequest {
    ViewGroup getContainer();

    /** True when no view shows the ad yet. */
    boolean isPreload();
}
