package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAdSize.
 */
public enum AppLovinAdSize {
    /**
     * Only two sizes here; AppLovin also has MREC and LEADER.
     */
    BANNER,
    INTERSTITIAL
}
