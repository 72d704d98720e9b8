package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Stand-in for AppLovin's rewarded ad. The preload goes through the SDK's ad service, which fills
 * only with an SDK key (else code 204), and the ad it gets is ready until shown; showing it calls
 * adDisplayed, userRewardVerified, then adHidden, on the main thread.
 */
public class AppLovinIncentivizedInterstitial {
    private final AppLovinAdService adService;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(Context context) {
        this.adService = AppLovinSdk.getInstance(context).getAdService();
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The context and playback listener are ignored, and nothing plays, so videoPlaybackBegan and
     * videoPlaybackEnded never fire here, unlike AppLovin's, which plays the ad and reports its
     * playback.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(shown);
            rewardListener.userRewardVerified(shown, new HashMap<String, String>());
            displayListener.adHidden(shown);
        });
    }
}
