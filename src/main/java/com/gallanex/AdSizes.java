/*
 * Names the standard banner size as the app's default ad size.
 */
package com.gallanex;

import com.google.android.gms.ads.AdSize;

public class AdSizes {
    public static final AdSize DEFAULT = AdSize.BANNER;
}
