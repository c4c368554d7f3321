/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: plain placeholders, no network. Called members only.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a grey box with the word "Ad". */
public class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF424242);
        setBackgroundColor(0xFFE0E0E0);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (size.getWidth() * density));
        setMinHeight((int) (size.getHeight() * density));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports, on the main thread, loaded for a non-empty ad unit id and failed for an empty one. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (destroyed || l == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                l.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Empty ad unit id"));
            } else {
                l.onAdLoaded();
            }
        });
    }

    /** Nothing refreshes in the stand-in, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    /** No result is reported after this. */
    public void destroy() {
        destroyed = true;
    }
}
