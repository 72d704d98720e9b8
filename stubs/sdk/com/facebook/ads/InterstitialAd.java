package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's InterstitialAd (see FullScreenAd); showing calls
 * onInterstitialDisplayed, onLoggingImpression, then onInterstitialDismissed.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    /**
     * Always false here; Audience Network's turns true once the loaded ad expires.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Plays even with no ad loaded; Audience Network's show returns false then.
     */
    public void show() {
        play(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }

    /**
     * Builder and config in one; the bid changes nothing here.
     */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withBid(String bid) {
            return this;
        }

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
