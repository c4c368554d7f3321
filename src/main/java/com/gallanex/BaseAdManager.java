package com.gallanex;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Bookkeeping shared by the ad managers. A key names one container (its tag, see {@link #adKey});
 * its state is 1 in use, 2 paused, 3 destroyed. A view slot is a placement and a key (key "" is
 * the prefetched view); its state is -1 none, 0 loading, 1 loaded, 2 failed.
 */
public abstract class BaseAdManager {

    public final Object LOCK = new Object();
    public String tag = getClass().getSimpleName();
    public ArrayMap<String, AdCallback> callbacks = new ArrayMap<>();
    /** Listeners of loads asked for while their slot was loading, kept until the ad view is created. */
    public HashMap<AdPlacementConfig, AdListener> listeners = new HashMap<>();
    /** FALSE while the placement's shown ad still owes its impression. */
    public HashMap<AdPlacementConfig, Boolean> impressionPending = new HashMap<>();
    public HashMap<String, PendingRequest> pendingRequests = new HashMap<>();
    /** placement -> the key that shows it */
    public HashMap<AdPlacementConfig, String> placements = new HashMap<>();
    public HashMap<String, WeakReference<ViewGroup>> groups = new HashMap<>();
    public List<AdRequestBase> fetchQueue = new ArrayList<>();
    public final HashMap<String, Integer> keyStates = new HashMap<>();
    public final HashMap<String, Integer> viewStates = new HashMap<>();
    public final HashMap<String, View> views = new HashMap<>();
    public final HashMap<String, Integer> retries = new HashMap<>();
    /** Placements with a load out. */
    public final HashSet<AdPlacementConfig> requested = new HashSet<>();
    public AdLoadCallback activeCallback;
    public int keyCount;

    public abstract void load(Context context, AdLoadRequest request, AdLoadCallback callback);

    public abstract void fetch(AdRequestBase request, FetchCallback callback);

    public abstract int getAdType();

    public abstract AdConfig getConfig();

    /** The container's tag; a container without one gets a new key, set on it and on the holder's view. */
    public String adKey(AdRequestHolder holder) {
        ViewGroup container = holder.getContainer();
        Object t = container.getTag();
        if (t != null && !t.toString().isEmpty()) {
            return t.toString();
        }
        String key = holder.channel + "/" + holder.placement.name + "/" + (++keyCount);
        container.setTag(key);
        View view = holder.viewRef != null ? holder.viewRef.get() : null;
        if (view != null) {
            view.setTag(key);
        }
        return key;
    }

    /** The slot of the key, or the loaded prefetched slot when the key has no view. */
    String slot(AdPlacementConfig p, String key) {
        String own = p.name + "#" + key, fetched = p.name + "#";
        return views.containsKey(own) || getState(fetched) != 1 ? own : fetched;
    }

    int getState(String slot) {
        Integer s = viewStates.get(slot);
        return s == null ? -1 : s;
    }

    public int getViewState(AdPlacementConfig p, String key) {
        return getState(slot(p, key));
    }

    public void updateState(AdPlacementConfig p, String key, int state) {
        viewStates.put(p.name + "#" + key, state);
        if (state != 0) {
            requested.remove(p);
        }
    }

    public void setState(String key, int state) {
        keyStates.put(key, state);
    }

    /** A paused or destroyed key takes no ad. */
    public boolean isBusy(String key) {
        Integer s = keyStates.get(key);
        return s != null && s != 1;
    }

    public View getAdView(AdPlacementConfig p, String key) {
        return views.get(slot(p, key));
    }

    public boolean hasView(AdPlacementConfig p, String key) {
        return views.containsKey(p.name + "#" + key);
    }

    public void storeView(AdPlacementConfig p, String key, View view) {
        views.put(p.name + "#" + key, view);
        listeners.remove(p);
    }

    public void releaseView(AdPlacementConfig p, String key) {
        views.remove(p.name + "#" + key);
        viewStates.remove(p.name + "#" + key);
    }

    public String placementKey(AdPlacementConfig p) {
        return placements.get(p);
    }

    public void bindPlacement(AdPlacementConfig p, String key) {
        placements.put(p, key);
    }

    public void unbindPlacement(AdPlacementConfig p, String key) {
        placements.remove(p, key);
    }

    public void bindGroup(ViewGroup container, String key) {
        groups.put(key, new WeakReference<>(container));
    }

    /** Keeps the container under its key. */
    public void trackView(ViewGroup container) {
        if (container.getTag() != null) {
            bindGroup(container, container.getTag().toString());
        }
    }

    public void unbind(ViewGroup container) {
        ViewTracker.INSTANCE.unregister(container);
    }

    public AdLoadCallback getCallback(String key) {
        return callbacks.get(key);
    }

    public AdLoadCallback getActiveCallback() {
        return activeCallback;
    }

    public void setActiveCallback(AdLoadCallback callback) {
        activeCallback = callback;
    }

    public PendingRequest getHolder(String key) {
        return pendingRequests.get(key);
    }

    public void putRequest(String key, PendingRequest request) {
        pendingRequests.put(key, request);
    }

    public void markRequested(AdPlacementConfig p) {
        requested.add(p);
    }

    public void clearRequest(AdPlacementConfig p) {
        requested.remove(p);
    }

    public boolean wasRequested(AdPlacementConfig p) {
        return requested.contains(p);
    }

    public boolean isRequested(AdPlacementConfig p) {
        return requested.contains(p);
    }

    public boolean needsRefresh(AdRequestBase request) {
        return System.currentTimeMillis() - request.placement.loadedAt > getConfig().refreshInterval;
    }

    /** Resets the key's retry count. */
    public void reset(String key) {
        retries.remove(key);
    }

    /** Hides the container until an ad view is attached to it. */
    public void prepare(Context context, AdPlacementConfig p, ViewGroup container) {
        container.setVisibility(View.GONE);
    }

    /** A loaded view is shown again: its impression is expected. */
    public void warmUp(Context context, AdPlacementConfig p, ViewGroup container) {
        impressionPending.put(p, false);
    }

    /** Binds the loaded view to the key that shows the placement and makes the callback the active one. */
    public void showAd(Context context, AdRequestHolder holder, AdCallback callback) {
        AdPlacementConfig p = holder.placement;
        String key = placementKey(p);
        if (key != null && !hasView(p, key)) {
            String from = slot(p, key);
            if (views.containsKey(from)) {
                storeView(p, key, views.remove(from));
                viewStates.put(p.name + "#" + key, viewStates.remove(from));
            }
        }
        setActiveCallback(callback);
    }

    /** Loads the key's view again, up to the config's retry count since the last reset. */
    public void retry(Context context, AdRequestHolder holder, String key, AdErrorWrapper error, AdLoadCallback callback) {
        Integer n = retries.get(key);
        View view = getAdView(holder.placement, key);
        if ((n == null ? 0 : n) >= getConfig().maxRetries || !(view instanceof AdView)) {
            return;
        }
        retries.put(key, n == null ? 1 : n + 1);
        Log.w(tag, "retry " + key + ": " + error.message);
        updateState(holder.placement, key, 0);
        markRequested(holder.placement);
        ((AdView) view).loadAd(holder.request != null ? holder.request : new AdRequest.Builder().build());
    }

    public void trackImpression(Context context, AdPlacementConfig p, ViewGroup container) {
        Log.i(tag, "impression " + p.name);
    }

    public void trackClick(Context context, AdPlacementConfig p, ViewGroup container) {
        Log.i(tag, "click " + p.name);
    }

    /** Fetches the request, then each queued one, then runs onComplete. */
    public void fetchChain(AdRequestBase request, Runnable onComplete) {
        fetch(request, new ChainCallback(this, onComplete));
    }

    /** Goes on with the owner's fetch queue whether the fetch loaded or not. */
    public static class ChainCallback implements FetchCallback {
        public final BaseAdManager owner;
        public final Runnable onComplete;

        public ChainCallback(BaseAdManager owner, Runnable onComplete) {
            this.owner = owner;
            this.onComplete = onComplete;
        }

        public void next() {
            if (owner.fetchQueue.isEmpty()) {
                onComplete.run();
            } else {
                owner.fetchChain(owner.fetchQueue.remove(0), onComplete);
            }
        }

        @Override
        public void onSuccess() {
            next();
        }

        @Override
        public void onFailure(AdFailure error) {
            next();
        }
    }
}
