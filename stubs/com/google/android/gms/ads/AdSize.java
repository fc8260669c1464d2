// Stand-in for the ad service's banner sizes (com.google.android.gms.ads); SMART_BANNER is the
// screen-wide one.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
