/*
 * An immutable pair of code and message that the ad callbacks receive on failure.
 */
package com.gallanex;

/** Why an ad failed. */
public class AdFailure {
    public final int code;
    public final String message;

    public AdFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
