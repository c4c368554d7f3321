/*
 * Loads, shows, pauses, resumes and destroys Google Mobile Ads banner views for view containers,
 * keying each request by a string taken from its holder or the container's tag. load records the
 * holder and callback under that key, registers the container with ViewTracker and builds one
 * AdListener. It then either hands back an AdView already stored and loaded for the key, or
 * creates one through createAdView, which calls requestAd to start loadAd. The listener's
 * callbacks update per-placement state, send results to the stored per-key callback or to the
 * caller's own callback, and attach the view to its container. pauseAd, resumeAd and destroyAd
 * read the container tag to find the same stored holder and view, while fetch loads views stored
 * under the empty key and advances a ChainCallback queue. Shared maps and state are guarded by
 * LOCK and by this object's monitor.
 */
package com.gallanex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Banner manager built on the shared maps and state helpers of BaseAdManager; all public entry
 * points use the single INSTANCE below.
 */
public class BannerAdManager extends BaseAdManager {

    /**
     * Single shared instance; the suppression covers the lint warning on a static field whose type
     * can hold views and contexts.
     */
    @SuppressLint("StaticFieldLeak")
    public static final BannerAdManager INSTANCE = new BannerAdManager();

    /**
     * Load progress flag: -1 after pause or destroy, 3 once an ad has loaded, 7 once the tracker
     * delivered results. The tracker's onLoaded skips its work while this is 3.
     */
    public int loadState = -1;

    /**
     * Entry point for one banner request. A null holder or container fails at once, a busy key
     * returns without calling back, and otherwise the ad is either served from a stored view or a
     * new AdView load is started.
     */
    public void load(Context context, AdRequestHolder holder, @Nullable AdCallback callback) {

        AppController controller = AppController.INSTANCE;
        controller.ensureInitialized();

        // Fails before any state is touched, so nothing is stored for a holder without a
        // container; the failure carries a null error.
        if (holder == null || holder.getContainer() == null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (callback != null) {
                callback.onFailure(null);
            }
            return;
        }

        // A container without a tag is marked as in use right away
        Object rootTag = holder.getContainer().getTag();
        boolean isEmptyPreloadHolder = (rootTag == null || rootTag.toString().isEmpty());

        // Key used for every map below; pause, resume and destroy later rebuild it from the
        // container's tag, so both must agree.
        String key = adKey(holder);

        StringDecoder.decode(new byte[]{}, new byte[]{});

        // Registration of the key, callback, holder and placement happens as one step under LOCK
        // so a concurrent load or destroy sees all of it or none of it.
        synchronized (LOCK) {

            /**
             * Check if key is in use
             */
            if (isBusy(key)) {
                // A busy key drops the request silently: the callback is not called on this path.
                return;
            }

            if (isEmptyPreloadHolder) {
                setState(key, 1);
            }

            // Only the first callback stored for a key is kept. A second load with the same key
            // leaves the stored callback in place, and the active callback becomes that stored one
            // rather than the new caller's.
            if (getConfig().enabled && !holder.isPreload()) {
                if (getCallback(key) == null) {
                    synchronized (this) {
                        ArrayMap<String, AdCallback> callbacks = this.callbacks;
                        if (callbacks != null) {
                            callbacks.put(key, callback);
                        }
                    }
                }
                setActiveCallback((AdCallback) getCallback(key));
            }

            /**
             * Store
             * 1. key -> holder
             * 2. placement -> key
             */
            putRequest(key, holder);
            // Maps placement to key, which lets the listener below find the current holder through
            // placementKey(placement).
            bindPlacement(holder.placement, key);

            // Restored holders, set by resumeAd, skip this preparation step because it already ran
            // on their first load.
            if (!holder.restore) {
                prepare(context, holder.placement, holder.container);
            }

            trackView(holder.getContainer());
        }

        // The weak reference lets the listener test later whether the context is still reachable
        // before retrying. A null context gives a reference whose get() is null, which the check
        // below turns into a failure.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        // In test mode the placement's ad unit id is overwritten before any view reads it, with
        // one value for preload holders and another for the rest.
        if (controller.isTestMode() && holder.placement != null) {
            String testPlacement = holder.isPreload() ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                    StringDecoder.decode(new byte[]{}, new byte[]{});
            holder.placement.adUnitId = testPlacement;
        }

        // Tracker results are forwarded to the active callback; resolve on this listener returns
        // null, so the callback's own resolve decides what is completed.
        ViewTracker.INSTANCE.register(holder.getContainer(), new TrackerListener<List<TrackerItem>>() {
            @Override
            public Tracking.TrackerResult resolve(AdLoadResultHolder<List<TrackerItem>> event) {
                return null;
            }

            @Override
            public void onLoaded(AdLoadResultHolder<List<TrackerItem>> result) {
                // Skipped when no callback is active or an ad has already loaded (state 3).
                if (getActiveCallback() == null || loadState == 3) {
                    return;
                }
                loadState = 7;
                Tracking.TrackerResult trackerResult = ((AdCallback) getActiveCallback()).resolve(result);
                if (trackerResult != null) {
                    ViewTracker.INSTANCE.complete(holder.getContainer(), result.data, trackerResult);
                }
            }

            @Override
            public void onError(AdFailure error) {}
        });

        // Fails with placement state 2 when the context is gone, the placement is missing or its
        // ad unit id is empty. Key registration above stays in place.
        if (contextRef.get() == null || holder.placement == null || TextUtils.isEmpty(holder.placement.adUnitId)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                updateState(holder.placement, key, 2);
                if (callback != null) {
                    callback.onFailure(null);
                }
            return;
        }

        // One listener serves the stored view or a newly created one; each callback resolves the
        // current holder and callback from placementKey(placement), falling back to the holder
        // captured here.
        final AdListener listener = new AdListener() {

                AdPlacementConfig placement = holder.placement;

                @Override
                public void onAdLoaded() {

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String adKey = placementKey(placement);
                    AdCallback activeCallback = (AdCallback) getCallback(adKey);
                    AdRequestHolder activeHolder = (AdRequestHolder) getHolder(adKey);
                    if (activeHolder == null) {
                        activeHolder = holder;
                    }

                    /**
                     * onAdLoaded save time in milliseconds
                     */
                    activeHolder.placement.loadedAt = System.currentTimeMillis();
                    AdPlacementConfig loadedPlacement = activeHolder.placement;

                    // Placement state 1 marks a loaded view; load and resumeAd check for it before
                    // reusing the view.
                    updateState(loadedPlacement, adKey, 1);
                    AdView adView = (AdView) (getAdView(activeHolder.placement, adKey));

                    // Non-preload requests with ads enabled report to the per-key callback, then
                    // reset the key and show the ad; preload or disabled requests report only to
                    // the caller's callback.
                    if (getConfig().enabled && !activeHolder.isPreload()) {
                        loadState = 3;
                        if (activeCallback != null) {
                            AdViewResult result = new AdViewResult(adView);
                            activeCallback.onSuccess(result);
                        }
                        reset(adKey);
                        showAd(context, activeHolder, activeCallback);
                    } else {
                        loadState = 3;
                        AdLoadCallback requestCallback = callback;
                        if (requestCallback != null) {
                            AdViewResult result = new AdViewResult(adView);
                            requestCallback.onSuccess(result);
                        }
                    }

                    // Puts the loaded view into the current holder's container; attachAdView does
                    // nothing unless the config is resumable.
                    if (activeHolder.getContainer() != null) {
                        attachAdView(activeHolder.getContainer(), adView);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {

                    StringDecoder.decode(new byte[]{}, new byte[]{});

                    String adKey = placementKey(placement);
                    AdLoadCallback activeCallback = getCallback(adKey);
                    AdRequestHolder activeHolder = (AdRequestHolder) getHolder(adKey);
                    if (activeHolder == null) {
                        activeHolder = holder;
                    }

                    // State 2 marks failure, and the pending impression flag is dropped so a later
                    // impression for this placement is not tracked from the earlier request.
                    updateState(placement, adKey, 2);
                    impressionPending.remove(placement);

                    if (!activeHolder.isPreload()) {
                        // Retries only for non-preload holders that still have an ad unit id and a
                        // reachable context, and only when the config allows it; the application
                        // context is used so the retry does not keep the original context.
                        if (!TextUtils.isEmpty(placement.adUnitId) && contextRef.get() != null && getConfig().shouldRetry()) {
                            markRequested(placement);
                            retry(contextRef.get().getApplicationContext(), activeHolder, adKey, new AdErrorWrapper(error), activeCallback);
                        }
                    }

                    // Failure is reported on the same route as success: per-key callback for
                    // enabled non-preload requests, the caller's callback otherwise, each with a
                    // wrapped error or null.
                    if (getConfig().enabled && !activeHolder.isPreload()) {
                        if (activeCallback != null) {
                            activeCallback.onFailure(error != null ? new AdErrorWrapper(error) : null);
                        }
                    } else {
                        AdLoadCallback requestCallback = callback;
                        if (requestCallback != null) {
                            requestCallback.onFailure(error != null ? new AdErrorWrapper(error) : null);
                        }
                    }
                }

                @Override
                public void onAdOpened() {

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (getConfig().enabled && !holder.isPreload()) {
                        String adKey = placementKey(placement);
                        AdCallback activeCallback = (AdCallback) getCallback(adKey);
                    } else {
                        AdCallback activeCallback = callback;
                    }
                }

                @Override
                public void onAdClosed() {

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (getConfig().enabled && !holder.isPreload()) {
                        String adKey = placementKey(placement);
                        AdCallback activeCallback = (AdCallback) getCallback(adKey);
                    } else {
                        AdCallback activeCallback = callback;
                    }
                }

                @Override
                public void onAdImpression() {

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String adKey = placementKey(placement);
                    AdCallback activeCallback = (AdCallback) getCallback(adKey);
                    AdRequestHolder activeHolder = (AdRequestHolder) getHolder(adKey);
                    if (activeHolder == null) {
                        activeHolder = holder;
                    }

                    // A false flag means the impression for this load is still untracked. It is
                    // set when a fresh (non-restore) request goes through view creation, and
                    // removing it here makes the first impression the only one tracked; a missing
                    // or true flag skips tracking.
                    if (impressionPending.get(placement) != null) {
                        if (Boolean.FALSE.equals(impressionPending.get(placement))) {
                            impressionPending.remove(placement);
                            trackImpression(context, placement, activeHolder.container);
                        }
                    }

                    if (!getConfig().enabled || activeHolder.isPreload()) {
                        AdCallback requestCallback = callback;
                    }
                }

                @Override
                public void onAdClicked() {

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String adKey = placementKey(placement);
                    AdCallback activeCallback = (AdCallback) getCallback(adKey);
                    AdRequestHolder activeHolder = (AdRequestHolder) getHolder(adKey);
                    if (activeHolder == null) {
                        activeHolder = holder;
                    }

                    // Every click is tracked against the current holder's placement and container,
                    // for preload and regular holders alike.
                    trackClick(context, activeHolder.placement, activeHolder.container);

                    if (!getConfig().enabled || activeHolder.isPreload()) {
                        AdCallback requestCallback = callback;
                    }
                }
            };

            // The stored view for this placement and key gets the new listener, so events from an
            // earlier load now go to this request's holder and callbacks.
            AdView mAdView = (AdView) (getAdView(holder.placement, key));
            if (mAdView != null) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                mAdView.setAdListener(listener);
            } else {
                StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            // A stored view counts as ready when it has a size and ad unit id, its state is 1
            // (loaded) and needsRefresh says it is still current.
            boolean isActiveHolder = (mAdView != null && mAdView.getAdSize() != null && !TextUtils.isEmpty(mAdView.getAdUnitId()) && getViewState(holder.placement, key) == 1 && !needsRefresh(holder));
            if (getConfig().enabled && !holder.isPreload() && isActiveHolder) {

                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (!holder.restore) {
                    warmUp(context, holder.placement, holder.container);
                }

                // A reloading holder, or one that hasView reports for, gets a fresh AdView;
                // otherwise the loaded view is handed straight to the stored callback.
                if (holder.reloading || hasView(holder.placement, key)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    createAdView(holder, key, listener);
                } else {
                    if (getCallback(key) != null && getViewState(holder.placement, key) == 1) {
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        // showAd runs only when the placement is not marked as requested, while
                        // onSuccess is called with the stored view in both cases.
                        if (!wasRequested(holder.placement)) {
                            reset(key);
                            showAd(contextRef.get(), holder, (AdCallback) getCallback(key));
                        }
                        ((AdCallback) getCallback(key)).onSuccess(new AdViewResult(mAdView));
                    }
                }

                if (holder.getContainer() != null) {
                    attachAdView(holder.getContainer(), mAdView);
                }
            } else {

                // Fresh loads arm one impression to be tracked; restored loads, whose impression
                // was already counted, clear the flag.
                if (!holder.restore) {
                    impressionPending.put(holder.placement, false);
                } else {
                    impressionPending.remove(holder.placement);
                }

                synchronized (LOCK) {
                    // State 0 means a request for this placement is already in flight (requestAd
                    // sets it). A reloading holder or any other state starts a new view; otherwise
                    // the listener is kept so it can be used when that view is created.
                    if (holder.reloading || getViewState(holder.placement, key) != 0) {

                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        createAdView(holder, key, listener);

                    } else {

                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        AdPlacementConfig pendingPlacement = holder.placement;
                        // Keep the listener until the ad view is created
                        synchronized (this) {
                            HashMap<AdPlacementConfig, AdListener> listeners = this.listeners;
                            if (listeners != null) {
                                listeners.put(pendingPlacement, listener);
                            }
                        }
                    }
                }
            }
    }

    /**
     * Starts the network load for a view: stamps requestedAt, which resumeAd compares with the
     * refresh interval, sets placement state 0 and clears the reload flag, all under LOCK.
     */
    public final void requestAd(AdRequestHolder holder, AdView mAdView) {

        synchronized (LOCK) {
            holder.placement.requestedAt = System.currentTimeMillis();
            String key = adKey(holder);

            putRequest(adKey(holder), holder);
            markRequested(holder.placement);
            reset(key);

            updateState(holder.placement, key, 0);
            holder.reloading = false;
            putRequest(key, holder);

            // A holder without its own request gets a default one with a 60000 ms (60 s) HTTP
            // timeout.
            AdRequest adRequest = holder.request;
            if (adRequest == null) {
                adRequest = new AdRequest.Builder().setHttpTimeoutMillis(60000).build();
            }

            StringDecoder.decode(new byte[]{}, new byte[]{});

            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Builds a new AdView for the holder, stores it under placement and key, and immediately
     * requests an ad into it.
     */
    public final void createAdView(AdRequestHolder holder, String adKey, AdListener adListener) {
        AdView mAdView;
        // Only a preload holder whose container has a context uses that context; every other case,
        // including a missing container, builds the view on the controller's context.
        if (!holder.isPreload() || holder.getContainer() == null || holder.getContainer().getContext() == null) {
            mAdView = new AdView(AppController.INSTANCE.getContext());
        } else {
            mAdView = new AdView(holder.getContainer().getContext());
        }

        mAdView.setAdSize(holder.size);
        mAdView.setAdUnitId(holder.placement.adUnitId);

        StringDecoder.decode(new byte[]{}, new byte[]{});

        mAdView.setAdListener(adListener);

        // Both flags are cleared so a later load or resume starts from a plain request.
        holder.reloading = false;
        holder.restore = false;

        clearRequest(holder.placement);
        storeView(holder.placement, adKey, mAdView);
        requestAd(holder, mAdView);
    }

    /**
     * True only when adView is non-null, is the first AdView child found in the container and has
     * that container as its direct parent.
     */
    public final boolean isAdViewAttached(ViewGroup container, AdView adView) {

        boolean visible = adView != null &&
                findAdView(container) == adView &&
                adView.getParent() != null &&
                adView.getParent() == container;

        return visible;
    }

    /**
     * Returns the first AdView among the container's direct children, or null when there is none;
     * other child types are skipped.
     */
    public final AdView findAdView(ViewGroup container) {
        if (container.getChildCount() > 0) {
            for (int i = 0, j = container.getChildCount(); i < j; i++) {
                View child = container.getChildAt(i);
                if (child instanceof AdView) {
                    return (AdView) child;
                }
            }
        }
        return null;
    }

    /**
     * Generic entry point; the request and callback must be the banner subtypes or the casts fail.
     */
    @Override
    public void load(Context context, AdLoadRequest loadRequest, @Nullable AdLoadCallback loadCallback) {
        load(context, (AdRequestHolder) loadRequest, (AdCallback) loadCallback);
    }

    /**
     * Moves an AdView into a container and shows it. Nothing happens unless the config is
     * resumable or when either argument is null.
     */
    public final void attachAdView(ViewGroup container, AdView adView) {

        if (!getConfig().resumable) {
            return;
        }

        StringDecoder.decode(new byte[]{}, new byte[]{});
        synchronized (LOCK) {
            if (container == null || adView == null) {
                return;
            }

            // The view is resumed before the attachment check, so an already attached view is
            // still resumed.
            adView.resume();
            if (isAdViewAttached(container, adView)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                trackView(container);
                return;
            }

            // Other AdViews are cleared first; if the container's tag key is busy the method then
            // returns and leaves the container without a banner.
            removeAdViews(container);
            String activeKey = container.getTag() != null ? container.getTag().toString() : null;
            if (activeKey != null && isBusy(activeKey)) {
                return;
            }

            // A view has one parent at a time, so the AdView is detached from any earlier
            // container before addView; a view with no parent passes null, which removeAdViews
            // ignores.
            removeAdViews((ViewGroup) adView.getParent());
            container.addView(adView);
            container.setVisibility(View.VISIBLE);

            ViewTracker.INSTANCE.refresh(container);
            trackView(container);
        }
    }

    /**
     * Ad type code this manager reports to BaseAdManager.
     */
    @Override
    public int getAdType() {
        return 3;
    }

    /**
     * Removes AdView children from the container; other children stay. Nothing happens for a null
     * container or when the config is not resumable.
     */
    public final void removeAdViews(ViewGroup container) {
        if (!getConfig().resumable) {
            return;
        }

        if (container != null && container.getChildCount() > 0) {
            for (int i = 0, j = container.getChildCount(); i < j; i++) {
                View child = container.getChildAt(i);
                if (child instanceof AdView) {
                    AdView adView = (AdView) child;
                    container.removeView(adView);
                }
            }
        }
    }

    /**
     * Tears down everything held for the container's tag key: state 3, pending request, callback,
     * group and tags. A container without a tag is ignored.
     */
    public void destroyAd(ViewGroup container) {

        StringDecoder.decode(new byte[]{}, new byte[]{});

        if (container == null || container.getTag() == null) {
            return;
        }

        String key = container.getTag().toString();
        setState(key, 3);

        /**
         * Clear preload
         */
        PendingRequest pending;
        synchronized (this) {
            pending = pendingRequests.remove(key);
        }
        AdRequestHolder holder = (AdRequestHolder) pending;
        unbind(container);

        // With no pending request for the key, only an AdView found in the container is stopped
        // and removed.
        if (holder == null) {
            AdView mAdView = findAdView(container);
            if (mAdView != null) {
                mAdView.setAdListener(null);
                mAdView.destroy();
            }

            removeAdViews(container);
            return;
        }

        reset(key);
        AdView mAdView = (AdView) getAdView(holder.placement, key);
        // For enabled non-preload holders the stored view and placement records are released only
        // when the placement is not marked as requested; otherwise they are kept and only the
        // per-key entries below are cleared.
        if (getConfig().enabled && !holder.isPreload()) {
            if (!wasRequested(holder.placement)) {
                if (mAdView != null) {
                    mAdView.pause();
                    mAdView.setAdListener(null);
                    mAdView.destroy();
                }
                clearRequest(holder.placement);
                markRequested(holder.placement);
                setActiveCallback(null);

                StringDecoder.decode(new byte[]{}, new byte[]{});
                releaseView(holder.placement, key);
                unbindPlacement(holder.placement, key);
                AdPlacementConfig removedPlacement = holder.placement;
                synchronized (this) {
                    placements.remove(removedPlacement);
                }
            } else {

                StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } else {
            // Preload or disabled holders destroy the view found in the container rather than the
            // stored one, then release the stored records.
            clearRequest(holder.placement);
            AdView adView = findAdView(container);
            if (adView != null) {
                adView.pause();
                adView.setAdListener(null);
                adView.destroy();
            }
            releaseView(holder.placement, key);
            unbindPlacement(holder.placement, key);
        }
        synchronized (this) {
            callbacks.remove(key);
        }
        removeAdViews(container);

        // Clearing the tags on the container and view held by the holder means a later pause,
        // resume or destroy on them finds no key and returns early.
        WeakReference<ViewGroup> groupRef = holder.groupRef;
        if (groupRef != null) {
            ViewGroup group = groupRef.get();
            if (group != null) {
                group.setTag(null);
            }
            holder.groupRef = null;
        }

        WeakReference<View> viewRef = holder.viewRef;
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                view.setTag(null);
            }
            holder.viewRef = null;
        }

        synchronized (this) {
            groups.remove(key);
        }
        // Resets the load flag so the tracker's onLoaded runs again for the next load.
        loadState = -1;
        ViewTracker.INSTANCE.refresh(container);
    }

    /**
     * Read on every call, so a settings change applies to the next decision without restarting the
     * manager.
     */
    @Override
    public AdConfig getConfig() {
        return AppController.INSTANCE.getSettings().config;
    }

    /**
     * Pauses the banner keyed by the container's tag and marks the key with state 2; untagged
     * containers and unknown keys are ignored.
     */
    public void pauseAd(ViewGroup container) {

        StringDecoder.decode(new byte[]{}, new byte[]{});
        if (container == null || container.getTag() == null) {
            return;
        }

        String key = container.getTag().toString();
        setState(key, 2);
        AdRequestHolder holder = (AdRequestHolder) getHolder(key);

        if (holder == null) {
            return;
        }

        AdView adView = (AdView) (getAdView(holder.placement, key));
        if (adView != null) {
            adView.pause();
        }

        // The placement is bound to this key again so listener callbacks resolve to this holder
        // when the view resumes.
        bindPlacement(holder.placement, key);
        // Enabled non-preload banners are taken out of the container, and a still-untracked
        // impression is dropped; preload or disabled banners stay attached but the container is
        // hidden and the view paused.
        if (getConfig().enabled && !holder.isPreload()) {
            removeAdViews(container);
            synchronized (LOCK) {
                if (impressionPending.get(holder.placement) != null) {
                    if (Boolean.FALSE.equals(impressionPending.get(holder.placement))) {
                        impressionPending.remove(holder.placement);
                    }
                }
            }
        } else {
            AdView activeAdView = findAdView(container);
            if (activeAdView != null) {
                if (container.isShown()) {
                    container.setVisibility(View.GONE);
                }
                activeAdView.pause();
            }
        }

        loadState = -1;
    }

    /**
     * Resumes the banner for the container's tag: reuses or re-attaches a loaded view when it is
     * still current, and otherwise reloads through load or requestAd.
     */
    public void resumeAd(ViewGroup container) {

        StringDecoder.decode(new byte[]{}, new byte[]{});
        AppController controller = AppController.INSTANCE;
        controller.ensureInitialized();

        if (container == null || container.getTag() == null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return;
        }

        String key = container.getTag().toString();
        boolean shouldReload = true;
        setState(key, 1);
        bindGroup(container, key);

        AdRequestHolder holder = (AdRequestHolder) getHolder(key);
        if (holder == null) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            return;
        }

        // Kept weakly so destroyAd can clear this container's tag without holding the container
        // alive.
        holder.groupRef = new WeakReference<>(container);

        AdView adView = (AdView) (getAdView(holder.placement, key));
        if (adView != null) {
            adView.resume();
        }

        if (getConfig().enabled && !holder.isPreload()) {

            StringDecoder.decode(new byte[]{}, new byte[]{});

            // Reload is needed when the last request is older than the refresh interval, compared
            // in milliseconds, or when a loaded view fails needsRefresh. Example: requested 45000
            // ms ago with an interval of 30000 gives true; 10000 ms ago gives false unless
            // needsRefresh decides.
            boolean isUpdateDisplay = (System.currentTimeMillis() - holder.placement.requestedAt > getConfig().refreshInterval ||
                    (getViewState(holder.placement, key) == 1 &&
                            needsRefresh(holder)));

            String activePlacementKey = placementKey(holder.placement);
            if (getActiveCallback() != getCallback(key)) {
                setActiveCallback((AdCallback) getCallback(key));
            }

            // Only when this key still owns the placement can the existing view be reused; a
            // placement now bound to another key falls through to a reload.
            if (key.equals(activePlacementKey)) {

                // State 0 means a request is still in flight, so resume waits for it instead of
                // starting another.
                if (getViewState(holder.placement, key) == 0) {
                    return;
                }

                if (!isUpdateDisplay) {
                    if (isAdViewAttached(container, adView)) {
                        return;
                    }

                    if (findAdView(container) == null) {
                        if (getCallback(key) != null && getViewState(holder.placement, key) == 1) {
                            StringDecoder.decode(new byte[]{}, new byte[]{});
                            if (!wasRequested(holder.placement)) {
                                reset(key);
                                showAd(controller.getContext(), holder, (AdCallback) getCallback(key));
                            }
                            // Posting defers the show until the container's pending layout work
                            // has run.
                            container.post(new DelayedShow(this, key, adView, container));
                        }
                        return;
                    }
                }
            }

            // Falls through to a full reload; restore makes load skip preparation and clear the
            // impression flag, and reloading forces a new AdView when the interval has passed.
            bindPlacement(holder.placement, key);
            holder.reloading = isUpdateDisplay;
            holder.restore = true;
            load(container.getContext(), holder, (AdCallback) getCallback(key));
        } else {

            StringDecoder.decode(new byte[]{}, new byte[]{});
            bindPlacement(holder.placement, key);

            // An AdView already in the container takes priority over the stored one; if none is
            // there and the stored view is loaded, attachment is posted to the container's queue.
            AdView activeAdView = findAdView(container);
            if (activeAdView == null) {
                if (!isAdViewAttached(container, adView) && getViewState(holder.placement, key) == 1) {
                    AdView resumeAdView = adView;
                    container.post(() -> {
                        attachAdView(container, resumeAdView);
                    });
                }
            } else {
                adView = activeAdView;
            }

            if (adView != null) {
                if (!container.isShown()) {
                    container.setVisibility(View.VISIBLE);
                }
                adView.resume();

                // A new request is sent only when a loaded view fails needsRefresh; for preload
                // holders that also needs hasView to be false.
                if (holder.isPreload()) {
                    if (!hasView(holder.placement, key)) {
                        if (getViewState(holder.placement, key) != 1 || !needsRefresh(holder)) {
                            shouldReload = false;
                        }
                    }
                } else {
                    if (getViewState(holder.placement, key) != 1 || !needsRefresh(holder)) {
                        shouldReload = false;
                    }
                }

                if (shouldReload) {

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    requestAd(holder, adView);
                }
            }
        }
    }

    /**
     * Loads a banner ahead of display and then continues the ChainCallback queue: each success
     * runs the next queued request until the queue is empty, then runs onComplete. The callback
     * must be a ChainCallback or the casts fail.
     */
    @Override
    public void fetch(AdRequestBase request, @Nullable FetchCallback callback) {

        FetchRequest holder = (FetchRequest) request;
        AppController controller = AppController.INSTANCE;
        controller.ensureInitialized();
        if (!getConfig().enabled || holder == null) {
            ((BaseAdManager.ChainCallback) callback).onFailure(null);
            return;
        }

        // A holder already ready counts as success and only advances the chain.
        if (holder.isReady()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Continue with the next queued request or finish the chain
            BaseAdManager.ChainCallback chain = (BaseAdManager.ChainCallback) callback;
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (chain.owner.fetchQueue.isEmpty()) {
                chain.onComplete.run();
            } else {
                AdRequestBase next = chain.owner.fetchQueue.remove(0);
                chain.owner.fetchChain(next, chain.onComplete);
            }
            return;
        }

        if (controller.isTestMode() && holder.placement != null) {
            String testPlacement = holder.isReady() ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                    StringDecoder.decode(new byte[]{}, new byte[]{});
            holder.placement.adUnitId = testPlacement;
        }

        // A missing placement or empty ad unit id fails the chain; the state write needs a
        // placement, so it is skipped when that is null.
        if (holder.placement == null || TextUtils.isEmpty(holder.placement.adUnitId)) {
            if (holder.placement != null) {
                updateState(holder.placement, "", 2);
            }
            ((BaseAdManager.ChainCallback) callback).onFailure(null);
            return;
        }

        // Fetched views are stored under the empty key, separate from container-keyed views for
        // the same placement.
        AdView adView = (AdView) (getAdView(holder.placement, ""));
        // A loaded view whose placement is not marked as requested is reused and the chain moves
        // on without a network request.
        if (adView != null && getViewState(holder.placement, "") == 1 && !isRequested(holder.placement)) {
            loadState = 3;
            BaseAdManager.ChainCallback chain = (BaseAdManager.ChainCallback) callback;
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (chain.owner.fetchQueue.isEmpty()) {
                chain.onComplete.run();
            } else {
                AdRequestBase next = chain.owner.fetchQueue.remove(0);
                chain.owner.fetchChain(next, chain.onComplete);
            }
            return;
        }

        synchronized (LOCK) {
            // A non-restored holder whose placement is in state 0 already has a request running,
            // so this fetch fails instead of issuing a second one.
            if (!holder.restore && getViewState(holder.placement, "") == 0) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                ((BaseAdManager.ChainCallback) callback).onFailure(null);
                return;
            }

            FetchListener fetchListener = new FetchListener(this, callback, holder);

            if (adView != null) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                adView.setAdListener(fetchListener);
            } else {
                StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            StringDecoder.decode(new byte[]{}, new byte[]{});

            // Without a stored view a new one is built on the controller's context with the
            // holder's size and ad unit id.
            if (adView == null) {
                adView = new AdView(controller.getContext());
                adView.setAdSize(holder.size);
                adView.setAdUnitId(holder.placement.adUnitId);

                adView.setAdListener(fetchListener);
            }

            // View, state 0 and the requested mark are recorded before loadAd so a second fetch
            // for the same placement sees the request in flight.
            storeView(holder.placement, "", adView);
            updateState(holder.placement, "", 0);
            markRequested(holder.placement);

            // Same default as requestAd: a request with a 60000 ms HTTP timeout when the holder
            // supplies none.
            AdRequest adRequest = holder.request;
            if (adRequest == null) {
                adRequest = new AdRequest.Builder().setHttpTimeoutMillis(60000).build();
            }

            adView.loadAd(adRequest);
        }
    }
}
