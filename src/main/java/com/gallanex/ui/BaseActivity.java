package com.gallanex.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: {@code context} is the activity itself, for the screens and their helpers.
 */
public class BaseActivity extends FragmentActivity {
    public Context context = this;
}
