/*
 * Acts as the AdListener of a prefetched view: it writes the outcome into the prefetch slot (key
 * "") and then notifies the FetchCallback, which may be null.
 */
package com.gallanex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** Records a prefetch's result in the slot of key "" and tells the fetch callback. */
public class FetchListener extends AdListener {
    public final BaseAdManager owner;
    public final FetchCallback callback;
    public final FetchRequest request;

    public FetchListener(BaseAdManager owner, FetchCallback callback, FetchRequest request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onAdLoaded() {
        // Stamping loadedAt lets FetchRequest.isReady and needsRefresh measure the refresh
        // interval from this load.
        request.placement.loadedAt = System.currentTimeMillis();
        // Through updateState, a non-zero state also removes the placement from the requested set.
        owner.updateState(request.placement, "", 1);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        owner.updateState(request.placement, "", 2);
        if (callback != null) {
            callback.onFailure(new AdErrorWrapper(error));
        }
    }
}
