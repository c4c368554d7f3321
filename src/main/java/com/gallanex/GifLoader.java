package com.gallanex;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image and GIF loading through Glide: each method returns Glide's request manager for the context, which is tied
 * to the activity's lifecycle when the context is a FragmentActivity used on the main thread.
 */
public final class GifLoader {
    public static RequestManager withContext(Context context) {
        return Glide.with(context);
    }

    public static RequestManager withActivity(Activity activity) {
        return Glide.with((Context) activity);
    }
}
