package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinAd.
 */
public class AppLovinAd {
}
