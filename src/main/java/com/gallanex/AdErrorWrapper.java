/*
 * Turns the SDK's LoadAdError into an AdFailure by copying its code and message, and keeps the
 * error itself.
 */
package com.gallanex;

import com.google.android.gms.ads.LoadAdError;

/** The SDK's load error. */
public class AdErrorWrapper extends AdFailure {
    public final LoadAdError error;

    public AdErrorWrapper(LoadAdError error) {
        super(error.getCode(), error.getMessage());
        this.error = error;
    }
}
