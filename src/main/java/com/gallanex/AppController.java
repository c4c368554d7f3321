package com.gallanex;

import android.content.Context;

import com.voice.changer.effect.R;

import java.util.HashMap;

/** Holds the application context and the app's ad settings. */
public class AppController {

    public static final AppController INSTANCE = new AppController();

    private Context context;
    private Settings settings;

    /** Called where the app starts (VoiceApplication.onCreate). */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        settings = new Settings(this.context);
    }

    public void ensureInitialized() {
        if (context == null) {
            throw new IllegalStateException("AppController.init was not called");
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isTestMode() {
        return settings.testMode;
    }

    public Settings getSettings() {
        return settings;
    }

    /** The ad config and the placements with their ad unit ids, from the string-array ad_units (name=id). */
    public static class Settings {
        public final AdConfig config = new AdConfig();
        public boolean testMode;
        public final HashMap<String, AdPlacementConfig> placements = new HashMap<>();

        Settings(Context context) {
            for (String item : context.getResources().getStringArray(R.array.ad_units)) {
                int i = item.indexOf('=');
                placement(item.substring(0, i)).adUnitId = item.substring(i + 1);
            }
        }

        /** The placement of that name; an unknown one has an empty ad unit id. */
        public AdPlacementConfig placement(String name) {
            AdPlacementConfig p = placements.get(name);
            if (p == null) {
                placements.put(name, p = new AdPlacementConfig(name));
            }
            return p;
        }
    }
}
