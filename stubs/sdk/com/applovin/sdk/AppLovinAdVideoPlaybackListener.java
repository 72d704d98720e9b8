package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAdVideoPlaybackListener.
 */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
