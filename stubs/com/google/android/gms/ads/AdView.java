// Stand-in for the ad service's banner view (com.google.android.gms.ads). No network: a load
// reports on the main looper that no ad came, and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final NoFill ad = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    /** No ad ever comes, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Ignored here; the SDK's AdView keeps this size and lays out the banner by it.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ad.load();
    }

    public void destroy() {
        ad.listener = null;
    }
}
