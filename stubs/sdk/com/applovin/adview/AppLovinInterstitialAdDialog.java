package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Stand-in for AppLovin's interstitial dialog. No interstitial fills without an SDK key, so it is
 * never ready; showing an ad calls adDisplayed, the playback events, then adHidden, on the main
 * thread.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void showAndRender(final AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
            playbackListener.videoPlaybackEnded(ad, 100, true);
            displayListener.adHidden(ad);
        });
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        this.playbackListener = listener;
    }
}
