/*
 * Narrows AdLoadResultHolder to a banner AdView, the type that AdLoadCallback.onSuccess receives.
 */
package com.gallanex;

import com.google.android.gms.ads.AdView;

/** A loaded banner view. */
public class AdViewResult extends AdLoadResultHolder<AdView> {
    public AdViewResult(AdView adView) {
        super(adView);
    }
}
