package com.gallanex;

/** Result of BaseAdManager.fetch. */
public interface FetchCallback {
    void onSuccess();

    void onFailure(AdError2 error);
}
