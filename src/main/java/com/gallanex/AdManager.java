/*
 * Loads an interstitial for a named placement and shows it as soon as it loads, then reports
 * through AdCloseCallback whether it was shown and dismissed. The ad unit id comes from
 * AppController's settings, so AppController.init must run first, or ensureInitialized throws.
 * Callers share the single instance from getInstance.
 */
package com.gallanex;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Full-screen ads. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Loads and shows the placement's interstitial; callback.onAdClosed(true) after it is dismissed. */
    public void showInterstitial(Activity activity, String placement, AdCloseCallback callback) {
        AppController.INSTANCE.ensureInitialized();
        // An unknown placement yields an empty ad unit id, because placement creates the entry on
        // demand.
        String adUnitId = AppController.INSTANCE.getSettings().placement(placement).adUnitId;
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.onAdClosed(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // A failed show still reports false, so the caller learns in either case
                        // that the ad is over.
                        callback.onAdClosed(false);
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A load failure reports false, and no ad is shown.
                callback.onAdClosed(false);
            }
        });
    }
}
