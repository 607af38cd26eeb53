// Plain stand-in for AdMob (an ad service, not served here): a banner's size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
