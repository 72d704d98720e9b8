package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * Stand-in for AppLovin's rewarded ad. Without an SDK key the preload gets no fill (code 204), so
 * it is never ready; showing an ad calls adDisplayed, userRewardVerified, then adHidden, on the main
 * thread.
 */
public class AppLovinIncentivizedInterstitial {
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(204));
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = new AppLovinAd();
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(ad);
            rewardListener.userRewardVerified(ad, new HashMap<String, String>());
            displayListener.adHidden(ad);
        });
    }
}
