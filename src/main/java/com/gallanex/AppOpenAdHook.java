package com.gallanex;

/**
 * The app-open ad hook that AppLifecycleObserver calls on each lifecycle event. The app-open ad machinery is left
 * out of this build, so it does nothing.
 */
public class AppOpenAdHook {
    public static void onAppLifecycleEvent() {
    }
}
