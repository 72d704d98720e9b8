package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/**
 * Stand-in for AppLovin's banner view: an empty view; without an SDK key no banner fills (code
 * 204, on the main thread).
 */
public class AppLovinAdView extends View {
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> loadListener.failedToReceiveAd(204));
    }

    public void destroy() {
    }
}
