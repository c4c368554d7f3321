package com.gallanex;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/** Attaches the ad view to the container later, if the container still shows that key. */
public class DelayedShow implements Runnable {
    public final BannerAdManager manager;
    public final String key;
    public final AdView adView;
    public final ViewGroup container;

    public DelayedShow(BannerAdManager manager, String key, AdView adView, ViewGroup container) {
        this.manager = manager;
        this.key = key;
        this.adView = adView;
        this.container = container;
    }

    @Override
    public void run() {
        if (key.equals(String.valueOf(container.getTag()))) {
            manager.attachAdView(container, adView);
        }
    }
}
