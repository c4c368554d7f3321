package com.gallanex;

/** Result of BaseAdManager.fetch. */
public interface FetchCallback {
    void onSuccess();

    void onFailure(AdFailure error);
}
