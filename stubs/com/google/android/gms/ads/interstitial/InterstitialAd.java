/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: plain placeholders, no network. Called members only.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A full-screen ad: a dialog with the word "Ad" and a Close button (id android.R.id.closeButton). */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    /** Reports, on the main thread, loaded for a non-empty ad unit id and failed for an empty one. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Empty ad unit id"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback cb = callback != null ? callback : new FullScreenContentCallback() {
        };
        if (activity.isFinishing() || activity.isDestroyed()) {
            cb.onAdFailedToShowFullScreenContent(new AdError(0, "The activity is finishing"));
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFE0E0E0);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextSize(48);
        text.setTextColor(0xFF424242);
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(text);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> cb.onAdDismissedFullScreenContent());
        dialog.show();
        cb.onAdShowedFullScreenContent();
    }
}
