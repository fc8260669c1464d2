// Stand-in for the ad service's listener (com.google.android.gms.ads), which cannot be had here.
// Names follow the app's calls: a() closed, b() left the app, c() loaded, d() opened.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
