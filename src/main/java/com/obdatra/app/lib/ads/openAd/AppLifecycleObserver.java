/*
 * Forwards the app lifecycle events ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP and
 * ON_DESTROY to AppOpenAdHook.onAppLifecycleEvent. Every handler makes the same call with no
 * arguments.
 */
package com.obdatra.app.lib.ads.openAd;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.gallanex.AppOpenAdHook;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Because the hook gets no argument, it cannot tell this start event from any other event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStartApp() {
        AppOpenAdHook.onAppLifecycleEvent();
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopApp() {
        AppOpenAdHook.onAppLifecycleEvent();
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateApp() {
        AppOpenAdHook.onAppLifecycleEvent();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyApp() {
        AppOpenAdHook.onAppLifecycleEvent();
        throw null;
    }

    /**
     * Pause and resume come between start and stop, so the hook may run several times per visit.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPauseApp() {
        AppOpenAdHook.onAppLifecycleEvent();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeApp() {
        AppOpenAdHook.onAppLifecycleEvent();
    }

}
