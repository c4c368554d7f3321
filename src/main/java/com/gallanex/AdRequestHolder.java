/*
 * Extends AdRequestBase with the container and view that BaseAdManager.load needs, and answers
 * AdLoadRequest through getContainer and isPreload.
 */
package com.gallanex;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;

/** A banner request: the container the ad goes into and the view that shows it (none for a preload). */
public class AdRequestHolder extends AdRequestBase implements PendingRequest {
    public final ViewGroup container;
    /**
     * The reference is weak so the holder does not keep a detached view alive; adKey reads it to
     * tag the view with the container's new key.
     */
    public WeakReference<View> viewRef;
    public WeakReference<ViewGroup> groupRef;
    public boolean reloading;
    private final boolean preload;

    public AdRequestHolder(String channel, String placementName, ViewGroup container, AdSize size, View view,
                           AdRequest request) {
        super(channel, placementName, size, request);
        this.container = container;
        // Fixed at construction by whether a view was given; in that case viewRef stays null.
        this.preload = view == null;
        this.viewRef = view == null ? null : new WeakReference<>(view);
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public boolean isPreload() {
        return preload;
    }
}
