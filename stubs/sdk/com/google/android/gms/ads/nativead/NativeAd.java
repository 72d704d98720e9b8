package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' NativeAd. The app never gets one (it builds no AdLoader).
 */
public class NativeAd {
    public void destroy() {
    }
}
