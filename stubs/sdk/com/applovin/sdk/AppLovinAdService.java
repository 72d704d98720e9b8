package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's ad service: with an SDK key every load fills, without one none does
 * (code 204); callbacks run on the main thread. The bid token is empty.
 */
public class AppLovinAdService {
    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * The size is ignored here, unlike AppLovin, which loads an ad of that size.
     */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("".equals(sdkKey)) {
                listener.failedToReceiveAd(204);
            } else {
                listener.adReceived(new AppLovinAd());
            }
        });
    }

    public String getBidToken() {
        return "";
    }
}
