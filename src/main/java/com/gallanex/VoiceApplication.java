package com.gallanex;

import android.app.Application;

/** Hands the application context to AppController. */
public class VoiceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppController.INSTANCE.init(this);
    }
}
