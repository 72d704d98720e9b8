package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for Google Mobile Ads' native AdLoader: a unit id loads a native ad (onNativeAdLoaded),
 * none gives no fill (code 3, onAdFailedToLoad). Callbacks run on the main thread.
 */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty unit id fills with made-up text here, while Google Mobile Ads requests
            // the ad from its servers and may give no fill.
            if ("".equals(adUnitId)) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                nativeListener.onNativeAdLoaded(new NativeAd("Ad " + adUnitId, "A native ad of unit " + adUnitId + ".", "Open"));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
