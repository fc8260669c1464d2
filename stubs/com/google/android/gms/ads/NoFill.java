// Part of the ad service stand-in: the listener of one ad, and the "no ad came" report that a
// load posts on the main looper, so a listener set after loadAd still hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load fails with no fill, unlike the real service.
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
