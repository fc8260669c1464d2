/*
 * Holds the screen size and the store-link prefix as static fields shared across the app. The
 * sizes stay zero until init copies them from the display metrics, so
 * ImageUtils.createPatternBitmap needs init to have run first.
 */
package com.pelbevex.mylibs;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the display by init, and the prefix that a package name
 * completes into a store link.
 */
public class AppConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static String storeLinkPrefix = "market://details?id=";

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
