// Stand-in for the ad service's full-screen ad (com.google.android.gms.ads). No network: a load
// reports on the main looper that no ad came, so isLoaded() stays false and show() shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final NoFill ad = new NoFill();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ad.load();
    }

    public boolean isLoaded() {
        // Never true in this stub, while the real class gives true once an ad loads.
        return loaded;
    }

    public void show() {
    }
}
