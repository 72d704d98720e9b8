package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's interstitial dialog. It loads an interstitial through its SDK's ad
 * service (which fills only with an SDK key) and is ready to display once one came; showing an ad
 * calls adDisplayed, the playback events, then adHidden, on the main thread, and loads the next.
 */
public class AppLovinInterstitialAdDialog {
    private final AppLovinAdService adService;
    private boolean loaded = false;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.adService = sdk.getAdService();
        load();
    }

    private void load() {
        adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loaded = true;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loaded;
    }

    public void showAndRender(final AppLovinAd ad) {
        loaded = false;
        // Nothing is drawn here; the whole cycle, fully watched, is reported at once, whereas
        // AppLovin reports it as the ad plays.
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
            playbackListener.videoPlaybackEnded(ad, 100, true);
            displayListener.adHidden(ad);
            load();
        });
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    /**
     * The listener is dropped, so clicks are never reported, unlike AppLovin.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        this.playbackListener = listener;
    }
}
