package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner AdListener: the events the app overrides.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
