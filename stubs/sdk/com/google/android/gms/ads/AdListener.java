package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (banners and native loads): the events the app
 * overrides.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
