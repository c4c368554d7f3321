/*
 * Picks the activity's role entry from the role_params JSON asset by recordIndex and stores it on
 * the activity. It then passes each effect that is present, followed by pitch and tempo, to the
 * activity. The asset is read and parsed on whichever thread runs the task.
 */
package com.gallanex;

import com.google.gson.Gson;
import com.gallanex.ui.VoiceHandleActivity;

/**
 * Loads the role's settings from the asset role_params and applies its effects, pitch and tempo to the activity's
 * stream.
 */
public class BackgroundTask implements Runnable {
    public final VoiceHandleActivity activity;

    public BackgroundTask(VoiceHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String json = AppStorage.INSTANCE.readAsset(activity, "role_params");
        // recordIndex must be within the parsed array, or the indexing throws.
        EffectSettings settings = new Gson().fromJson(json, EffectSettings[].class)[activity.recordIndex];
        activity.effectConfig = settings;
        float[][] effects = {settings.getDistortion1(), settings.getDistortion2(), settings.getDistortion3(),
                settings.getDistortion4(), settings.getDistortion5(), settings.getDistortion6(),
                settings.getDistortion7(), settings.getDistortion8(), settings.getDistortion9(),
                settings.getDistortion10(), settings.getDistortion11()};
        for (int i = 0; i < effects.length; i++) {
            if (effects[i] != null) {
                // Effect numbers start at 1, so distortion1 goes to effect 1 and distortion11 to
                // effect 11; absent effects are not passed on.
                activity.setEffectParams(i + 1, effects[i]);
            }
        }
        activity.applyEffects(settings.getPitch(), settings.getTempo());
    }
}
