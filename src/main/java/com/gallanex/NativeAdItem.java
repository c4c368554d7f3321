package com.gallanex;

import android.view.View;

/** One ad view of a list. */
public class NativeAdItem {
    public final View view;

    public NativeAdItem(View view) {
        this.view = view;
    }
}
