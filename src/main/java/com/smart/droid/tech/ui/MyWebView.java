/*
 * Below API level 23, builds the WebView on a context made from an empty Configuration instead of
 * the caller's context.
 */
package com.smart.droid.tech.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context ,  AttributeSet attrs) {
        super(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context, attrs);
    }
}
