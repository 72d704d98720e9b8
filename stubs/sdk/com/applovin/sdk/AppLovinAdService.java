package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's ad service: without an SDK key no ad fills (code 204, on the main thread)
 * and the bid token is empty.
 */
public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(204));
    }

    public String getBidToken() {
        return "";
    }
}
