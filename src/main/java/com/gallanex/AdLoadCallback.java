/*
 * Receives either the loaded banner view or the failure from a load.
 */
package com.gallanex;

/** Result of BaseAdManager.load. */
public interface AdLoadCallback {
    void onSuccess(AdViewResult result);

    void onFailure(AdFailure error);
}
