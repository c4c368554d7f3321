package com.gallanex;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/** A load callback split by result: banner, failure, and the list of ad views a container shows. */
public abstract class AdCallback implements AdLoadCallback {

    public abstract void onBannerLoaded(AdLoadResultHolder<AdView> result);

    public abstract void onFailed(@Nullable AdFailure error);

    @Nullable
    public abstract NativeAdResult.Handle onListLoaded(AdLoadResultHolder<List<NativeAdItem>> result);

    @Override
    public void onSuccess(AdViewResult result) {
        onBannerLoaded(result);
    }

    @Override
    public void onFailure(@Nullable AdFailure error) {
        onFailed(error);
    }

    /** Hands the tracked views to onListLoaded; its handle, if any, is the tracker's result. */
    @Nullable
    public Tracking.TrackerResult resolve(AdLoadResultHolder<List<TrackerItem>> result) {
        List<NativeAdItem> items = new ArrayList<>();
        for (TrackerItem item : result.data) {
            items.add(new NativeAdItem(item.view));
        }
        NativeAdResult.Handle handle = onListLoaded(new AdLoadResultHolder<>(items));
        return handle == null ? null : new Tracking.TrackerResult(handle);
    }
}
