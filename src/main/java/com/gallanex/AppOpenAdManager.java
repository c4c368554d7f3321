/*
 * Loads, caches and shows app-open full-screen ads through a single static manager, mostly when
 * the app comes back from the background. In init it registers activity lifecycle callbacks and an
 * app-state listener. The lifecycle callbacks keep weak references to the latest created and
 * started or resumed activity. The app-state listener sets a flag on stop and, on the next start,
 * posts showAdRunnable to the main-thread handler. That runnable checks the config and the current
 * activity, then calls tryShowAd, which wraps the caller's callback to manage the loading screen
 * and picks a show mode before handing off to showAd. Plain fields such as isShowingAd and
 * isPendingShow are shared across these callbacks and posted tasks.
 */
package com.gallanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppOpenAdManager extends BaseAdManager {

    /**
     * Activities are held only through the WeakReference fields below, so the static-field lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static final AppOpenAdManager instance = new AppOpenAdManager();

    /**
     * Set true by the wrapped onAdShowed and cleared on most failure paths and on immediate
     * completion; showAd refuses to start a second ad while it is true.
     */
    public boolean isShowingAd = false;
    /**
     * Updated on every start and resume. It is cleared on destroy only if it still points at the
     * destroyed activity. It is the host for loading screens and the subject of the eligibility
     * check.
     */
    public WeakReference<Activity> currentActivity = null;
    public WeakReference<Activity> createdActivity = null;
    /**
     * Set true in onAppStopped and cleared at the top of onAppStarted, so on a start it reads true
     * only if a stop came first. showAdRunnable gives up while it is still true, meaning the app
     * went away again before the runnable fired.
     */
    public AtomicBoolean isInForeground = new AtomicBoolean(false);
    /**
     * Reset to 1 here, in init and when the last activity is destroyed.
     */
    public int retryCount = 1;
    public long lastLoadTime = 0L;
    public Dialog loadingDialog = null;
    public Dialog adDialog = null;
    /**
     * Set when onAppStarted puts up the loading screen. While true, the wrapped callbacks know a
     * loading screen is up and must hide it or turn it into a dialog. It is cleared on every early
     * exit of showAdRunnable and on completion.
     */
    public boolean isPendingShow = false;

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public AdRequest2 createRequest(AdPlacementConfig config, boolean refresh) {
        // loadAd casts the request back to AppOpenAdRequest, so requests reaching it must come
        // from this factory or it throws ClassCastException.
        return new AppOpenAdRequest(config, refresh);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            createdActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Both started and resumed record the activity, so currentActivity follows whichever
            // activity most recently came to the front.
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // Comparing against the referent keeps a newer activity that already replaced the
            // reference from being dropped.
            if (currentActivity != null && currentActivity.get() == activity) currentActivity = null;
            if (createdActivity != null && createdActivity.get() == activity) createdActivity = null;
            // With no counted live activities the app is treated as gone, so the background flag
            // and retry state start fresh on the next launch.
            boolean noActivityAlive = AppController.INSTANCE.session.activeCount <= 0;
            if (noActivityAlive) {
                isInForeground.set(false);
                retryCount = 1;
                lastLoadTime = 0L;
            }
        }
    };

    /**
     * Each refusal path reports onFailed(null) followed by onCompleted(false). On success the
     * callback first gets onLoaded, and later full-screen events go through
     * FullScreenCallbackImpl.
     */
    public void showAd(Activity activity, AdShowRequest request, AdShowCallback callback) {
        AppController controller = AppController.INSTANCE;
        controller.ensureInitialized();
        if (activity == null) {
            isShowingAd = false;
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (callback != null) {
                callback.onFailed(null);
                callback.onCompleted(false);
            }
            return;
        }
        if (!canShowAds()) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (callback != null) {
                callback.onFailed(null);
                callback.onCompleted(false);
            }
            return;
        }
        AdPlacementConfig config = request.config;
        if (config == null || TextUtils.isEmpty(config.adUnitId)) {
            isShowingAd = false;
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (callback != null) {
                callback.onFailed(null);
                callback.onCompleted(false);
            }
            return;
        }
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // prepareShow runs before the isShowingAd guard, so it happens even when this call is then
        // refused as an overlapping show.
        prepareShow(controller.getContext(), request.config, request.placement);
        if (this.isShowingAd) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (callback != null) {
                callback.onFailed(null);
                callback.onCompleted(false);
            }
            return;
        }
        if (AdsDisabledFlag.disabled) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (callback != null) {
                callback.onFailed(null);
                callback.onCompleted(false);
            }
            return;
        }
        // A cached ad alone is not enough: if isAdAvailable rejects it, the else branch preloads a
        // fresh one and reports failure.
        AppOpenAd appOpenAd = (AppOpenAd) getLoadedAd(request.config);
        if (appOpenAd != null && isAdAvailable(request.config)) {
            if (callback != null) callback.onLoaded(new AdShownWrapper(appOpenAd));
            StringDecoder.decode(new byte[]{}, new byte[]{});
            appOpenAd.setImmersiveMode(request.immersive);
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public FullScreenContentCallback delegate;
                {
                    // Runs synchronously inside showAd while the non-null activity parameter is
                    // still strongly reachable, so activityRef.get() cannot be null here.
                    Context context = ((Activity) activityRef.get()).getApplicationContext();
                    WeakReference<Context> contextRef = new WeakReference<>(context);
                    delegate = new FullScreenCallbackImpl(AppOpenAdManager.this, callback, request, contextRef);
                }
                @Override
                public void onAdClicked() {
                    delegate.onAdClicked();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The callback is detached and pendingLoadListener dropped before delegating,
                    // so a finished ad stops reporting and no deferred load listener outlives the
                    // show.
                    if (appOpenAd != null) appOpenAd.setFullScreenContentCallback(null);
                    pendingLoadListener = null;
                    delegate.onAdDismissedFullScreenContent();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    if (appOpenAd != null) appOpenAd.setFullScreenContentCallback(null);
                    pendingLoadListener = null;
                    delegate.onAdFailedToShowFullScreenContent(adError);
                }
                @Override
                public void onAdImpression() {
                    delegate.onAdImpression();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    delegate.onAdShowedFullScreenContent();
                }
            });
            appOpenAd.show((Activity) activityRef.get());
        } else {
            this.isShowingAd = false;
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // On a miss, a load is started so a later call may find an ad ready; the caller still
            // gets failure now.
            preloadAd((Context) activityRef.get(), request.config);
            if (callback != null) {
                callback.onFailed(null);
                callback.onCompleted(false);
            }
        }
    }

    /**
     * Wraps the callback, then picks a path by request.mode. Mode 0 shows at once. Mode 1 with a
     * dialog checks the time window and, if an ad is ready, shows the dialog and defers the show
     * by delayMs. Mode 2 with a dialog ends in showAd either way, and its difference is the
     * delayed completion in onCompleted. Any other mode, or a missing dialog, goes straight to
     * showAd.
     */
    public void tryShowAd(Activity activity, @androidx.annotation.NonNull AdShowRequest request, AdShowCallback callback) {
        int mode = request.mode;
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Handles loading-screen upkeep and show/click logging before forwarding each event to the
        // caller's callback, which may be null, as it is when showAdRunnable calls in.
        AdShowCallback wrappedCallback = new AdShowCallback() {
            @Override
            public void onCompleted(boolean isAdShown) {
                // The loading screen is only hidden when it was put up by onAppStarted for this
                // pending show; exceptions from the listener are printed and swallowed so
                // completion still proceeds.
                if (getAdConfig().loadingListener != null && currentActivity != null && isPendingShow) {
                    try {
                        AdListenerBridge listener = getAdConfig().loadingListener;
                        Activity act = currentActivity.get();
                        ((AppOpenAdListenerImpl) listener).hideLoadingScreen(act);
                        AdListenerBridge listener2 = getAdConfig().loadingListener;
                        Activity act2 = currentActivity.get();
                        ((AppOpenAdListenerImpl) listener2).onAdFlowFinished(act2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isPendingShow = false;
                // For example, with mode 2, a dialog, delayMs = 500 and a shown ad, the caller's
                // onCompleted comes from RetryShowTask 500 ms later and isShowingAd stays set
                // until then. Every other case clears it and completes at once.
                if (mode == 2 && request.dialog != null && isAdShown) {
                    MainThreadScheduler.getInstance().handler.postDelayed(
                            new RetryShowTask(this, request, callback, isAdShown),
                            request.delayMs);
                } else {
                    isShowingAd = false;
                    if (callback != null) callback.onCompleted(isAdShown);
                }
            }

            @Override
            public void onAdShowed() {
                // Marks the ad as on screen so showAd and onAppStarted refuse to stack another.
                isShowingAd = true;
                AppOpenAdManager.this.logAdShown(AppController.INSTANCE.getContext(), request.config, request.placement);
                if (callback != null) callback.onAdShowed();
            }

            @Override
            public void onAdClicked() {
                AppOpenAdManager.this.logAdClicked(AppController.INSTANCE.getContext(), request.config, request.placement);
                if (callback != null) callback.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                if (callback != null) callback.onAdImpression();
            }

            @Override
            public void onLoaded(@NonNull AdLoadResultHolder<AppOpenAd> adLoadResultHolder) {
                // Only during a pending show from onAppStarted: a LoadingDialog is created over
                // currentActivity and stored in adDialog before the caller hears onLoaded.
                if (getAdConfig().loadingListener != null && currentActivity != null && isPendingShow) {
                    AdListenerBridge listener = getAdConfig().loadingListener;
                    Activity act = currentActivity.get();
                    AppOpenAdListenerImpl impl = (AppOpenAdListenerImpl) listener;
                    // Show the loading dialog only when a layout is configured and the activity is alive
                    if (!act.isDestroyed() && !act.isFinishing() && impl.manager.getAdConfig().loadingLayoutId != -1) {
                        impl.manager.adDialog = new LoadingDialog(impl, impl.manager.currentActivity.get(),
                                impl.manager.getAdConfig().loadingTheme);
                        impl.manager.adDialog.setOnShowListener(new LoadingDialogShowListener(impl));
                        impl.manager.adDialog.show();
                    }
                }
                if (callback != null) callback.onLoaded(adLoadResultHolder);
            }

            @Override
            public void onAdClosed() {
                if (callback != null) callback.onAdClosed();
            }

            @Override
            public void onFailed(AdFailure err) {
                if (callback != null) callback.onFailed(err);
            }
        };
        if (mode == 0) {
            showAd((Activity) activityRef.get(), request, wrappedCallback);
            return;
        } else if (mode == 1 && request.dialog != null) {
            // The window test gets the clock minus delayMs, e.g. now = 10000 and delayMs = 3000
            // checks 7000. On failure the loading screen is hidden and the caller gets failure
            // directly, bypassing wrappedCallback and showAd.
            boolean withinWindow = isWithinWindow(getClock().now - request.delayMs);
            if (!withinWindow) {
                if (getAdConfig().loadingListener != null && currentActivity != null) {
                    try {
                        AdListenerBridge listener = getAdConfig().loadingListener;
                        Activity act = currentActivity.get();
                        ((AppOpenAdListenerImpl) listener).hideLoadingScreen(act);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isPendingShow = false;
                if (callback != null) {
                    callback.onFailed(null);
                    callback.onCompleted(false);
                }
                return;
            }
            boolean available = isAdAvailable(request.config);
            if (available) {
                // The dialog stays up for delayMs before DelayedShowTask runs, and that task
                // receives both the wrapped and the original callback.
                if (!request.dialog.isShowing()) request.dialog.show();
                MainThreadScheduler.getInstance().handler.postDelayed(
                        new DelayedShowTask(AppOpenAdManager.this, request, activityRef, wrappedCallback, callback),
                        request.delayMs);
                return;
            }
        } else if (mode == 2 && request.dialog != null) {
            // An unavailable ad goes to showAd now, which preloads and fails; an available one
            // falls through to the same showAd call below.
            boolean available = isAdAvailable(request.config);
            if (!available) {
                showAd((Activity) activityRef.get(), request, wrappedCallback);
                return;
            }
        }
        // Also reached by mode 1 when no ad is ready yet, so that case preloads and fails through
        // showAd.
        showAd((Activity) activityRef.get(), request, wrappedCallback);
    }

    /**
     * Posted by onAppStarted and run up to showDelayMs later, so it re-checks state at run time.
     * Each abort hides the loading screen and clears isPendingShow.
     */
    public Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (isInForeground.get()) {
                if (getAdConfig().loadingListener != null && currentActivity != null) {
                    AdListenerBridge listener = getAdConfig().loadingListener;
                    Activity act = currentActivity.get();
                    ((AppOpenAdListenerImpl) listener).hideLoadingScreen(act);
                }
                isPendingShow = false;
                return;
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (!getAdConfig().enabled) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (getAdConfig().loadingListener != null && currentActivity != null) {
                    AdListenerBridge listener = getAdConfig().loadingListener;
                    Activity act = currentActivity.get();
                    ((AppOpenAdListenerImpl) listener).hideLoadingScreen(act);
                }
                isPendingShow = false;
                return;
            }
            String placementName = getAdConfig().placementName;
            if (!isCurrentActivityEligible()) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                if (getAdConfig().loadingListener != null && currentActivity != null) {
                    AdListenerBridge listener = getAdConfig().loadingListener;
                    Activity act = currentActivity.get();
                    ((AppOpenAdListenerImpl) listener).hideLoadingScreen(act);
                }
                isPendingShow = false;
                return;
            }
            Activity act = currentActivity.get();
            // Passes a null callback, so only wrappedCallback's loading-screen and logging logic
            // reacts to the outcome.
            tryShowAd(act, new AdShowRequest(null, placementName, false), null);
        }
    };

    /**
     * The current activity must still exist, must not be the ads SDK's own AdActivity (an ad
     * already on screen), and its class must not be listed in excludedActivities.
     */
    public final boolean isCurrentActivityEligible() {
        return currentActivity != null && currentActivity.get() != null
                && !(currentActivity.get() instanceof AdActivity)
                && !getAdConfig().excludedActivities.contains(currentActivity.get().getClass());
    }

    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            throw null;
        }
    };
    public Runnable foregroundCheckRunnable = new Runnable() {
        @Override
        public void run() {
            boolean noActivityAlive = AppController.INSTANCE.session.activeCount <= 0;
            if (noActivityAlive) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            try {
                if (!isInForeground.get()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void onAppCreated() {
        }

        @Override
        public void onAppDestroyed() {
            // Pending show work is cancelled and any cached ad is released when the app is
            // destroyed.
            MainThreadScheduler.getInstance().handler.removeCallbacks(showAdRunnable);
            MainThreadScheduler.getInstance().handler.removeCallbacks(foregroundCheckRunnable);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (getLoadedAd(null) != null) {
                clearAd(null);
            }
        }

        @Override
        public void onAppResumed() {
        }

        @Override
        public void onAppStarted() {
            // The flag is cleared before anything else, so a second start without an intervening
            // stop returns at the check above and cannot schedule a second show.
            MainThreadScheduler.getInstance().handler.removeCallbacks(timeoutRunnable);
            if (!isInForeground.get()) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            isInForeground.set(false);
            // Drops posts left from the previous stop before deciding whether to schedule a new
            // show.
            MainThreadScheduler.getInstance().handler.removeCallbacks(foregroundCheckRunnable);
            MainThreadScheduler.getInstance().handler.removeCallbacks(showAdRunnable);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (!getAdConfig().enabled) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            if (isShowingAd) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            // Same window test as in tryShowAd, using the configured showDelayMs instead of a
            // per-request delay.
            if (!isWithinWindow(getClock().now - getAdConfig().showDelayMs)) {
                return;
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (isCurrentActivityEligible()) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                // A load is started now so the ad may be ready by the time showAdRunnable fires.
                if (!isAdAvailable(null)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    preloadAd((Context) currentActivity.get(), null);
                }
                StringDecoder.decode(new byte[]{}, new byte[]{});
                // The pending flag and the loading screen are set only when a loading listener
                // exists and ads are not disabled; otherwise the show goes ahead without a loading
                // screen.
                if (getAdConfig().loadingListener != null && !AdsDisabledFlag.disabled) {
                    isPendingShow = true;
                    AdListenerBridge listener = getAdConfig().loadingListener;
                    Activity act = currentActivity.get();
                    ((AppOpenAdListenerImpl) listener).showLoadingScreen(act);
                }
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});
            // The post happens even when the activity was not eligible, because the runnable
            // re-checks. With a loading screen up and showDelayMs = 2000 it fires after 2 s;
            // without one it fires after 100 ms.
            MainThreadScheduler.getInstance().handler.postDelayed(showAdRunnable, isPendingShow ? getAdConfig().showDelayMs : 100L);
        }

        @Override
        public void onAppPaused() {
        }

        @Override
        public void onAppStopped() {
            // Marks the app as backgrounded so the next onAppStarted may show an ad, and replaces
            // any pending show with the 200 ms check.
            isInForeground.set(true);
            MainThreadScheduler.getInstance().handler.removeCallbacks(showAdRunnable);
            MainThreadScheduler.getInstance().handler.removeCallbacks(foregroundCheckRunnable);
            MainThreadScheduler.getInstance().handler.postDelayed(foregroundCheckRunnable, 200L);
        }
    };

    /**
     * Resets show and retry state, hooks the listeners, starts the first load and installs a
     * default loading listener when none is set. It returns this for chaining.
     */
    public AppOpenAdManager init(AppContext application, @androidx.annotation.NonNull AdPlacementConfig defaultPlacement) {
        isShowingAd = false;
        retryCount = 1;
        lastLoadTime = 0L;
        // Unregistering first means a repeated init leaves one registration of each listener
        // instead of duplicates.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.appStateListeners.remove(appStateListener);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        application.appStateListeners.add(appStateListener);
        initialLoad(application.getApplicationContext(), null, null);
        if (getAdConfig().loadingListener == null) {
            getAdConfig().loadingListener = new AppOpenAdListenerImpl(this);
        }
        return this;
    }

    @Override
    public void loadAd(Context context, AdLoadRequest request, @Nullable AdLoadCallback callback) {
        AppOpenAdRequest concreteRequest = (AppOpenAdRequest) request;
        AdLoadListener listener = (AdLoadListener) callback;
        AppController controller = AppController.INSTANCE;
        controller.ensureInitialized();
        if (context == null) {
            if (listener != null) ((LoadCallbackWrapper) listener).fail(null);
            return;
        }
        // In debug builds the configured ad unit id is overwritten with the value returned by
        // StringDecoder.
        if (controller.isDebug()) {
            concreteRequest.config.adUnitId = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        // The fallback constant applies only when no config is available; otherwise the configured
        // adExpirationMs is used.
        concreteRequest.config.expirationMs = getAdConfig() == null ? 14040000L : getAdConfig().adExpirationMs;
        WeakReference<Context> contextRef = new WeakReference<>(context.getApplicationContext());
        if (contextRef.get() == null || TextUtils.isEmpty(concreteRequest.config.adUnitId)) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (listener != null) ((LoadCallbackWrapper) listener).fail(null);
            return;
        }
        // The cache check, deferral and status reset run under adLock so concurrent loads see one
        // consistent state for this config.
        synchronized (adLock) {
            if (!concreteRequest.forceRefresh) {
                if (isAdCached(concreteRequest.config)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    if (listener != null) {
                        AppOpenAd ad = (AppOpenAd) getLoadedAd(concreteRequest.config);
                        LoadCallbackWrapper wrapper = (LoadCallbackWrapper) listener;
                        // A cache hit is stored in the wrapper's state and delivered straight to
                        // the wrapped callback, with no network request.
                        AdLoadResult result = wrapper.state.result = new AdLoadResult(new AdEntry(2, ad));
                        AdLoadCallback target = wrapper.callback;
                        if (target != null) {
                            target.onLoaded(result);
                        }
                    }
                    return;
                }
                // Without forceRefresh, a config of type 0 does not load here; the listener is
                // parked in pendingLoadListener, which the show path clears on dismiss or failure.
                if (concreteRequest.config.type == 0) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    pendingLoadListener = listener;
                    return;
                }
            }
            // forceRefresh is consumed here, so a forced refresh applies to one load only.
            concreteRequest.config.setStatus(0);
            concreteRequest.forceRefresh = false;
        }
        isShowingAd = false;
        startLoading(concreteRequest.config);
        StringDecoder.decode(new byte[]{}, new byte[]{});
        AdRequest adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(60000)
                .build();
        concreteRequest.config.loadTimestamp = System.currentTimeMillis();
        // The load callback is attached before the request starts, so it is in place when
        // AppOpenAdLoadCallbackImpl reports.
        attachCallback(concreteRequest.config, createLoadCallback((Context) contextRef.get(), concreteRequest, listener));
        // The ad unit id is trimmed so stray whitespace in config does not reach the SDK.
        AppOpenAd.load(((Context) contextRef.get()).getApplicationContext(), concreteRequest.config.adUnitId.trim(), adRequest,
                new AppOpenAdLoadCallbackImpl(this, concreteRequest));
    }

    @Override
    public AdConfig getAdConfig() {
        // Read from AppController on every call, so config changes take effect on the next check
        // without re-init.
        return AppController.INSTANCE.getConfig();
    }
}
