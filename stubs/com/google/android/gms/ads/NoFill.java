// Part of the ad service stand-in: posts the "no ad came" report on the main looper, so a
// listener set after loadAd still hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static void report(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
