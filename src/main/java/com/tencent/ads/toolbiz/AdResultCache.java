/*
 * Keeps results in one map under a key made of the ad type name and the network joined by an
 * underscore, such as "Video_admob". A put with null keeps the key but makes getResult return
 * null, which is how a used bid is dropped.
 */
package com.tencent.ads.toolbiz;

import com.tencent.ads.models.AdTypeConfig;

import java.util.HashMap;

/**
 * Bid results per ad type and network, put by ChannelBidManager. A channel that finds one at init
 * takes the bidding path; with none it takes its normal path.
 */
public class AdResultCache {
    private static AdResultCache instance;
    private final HashMap<String, Object> results = new HashMap<>();

    public static AdResultCache getInstance() {
        if (instance == null) {
            instance = new AdResultCache();
        }
        return instance;
    }

    public Object getResult(AdTypeConfig.AdType type, String network) {
        // The enum's toString gives the constant name, so the same type and network string always
        // build the same key.
        return results.get(type + "_" + network);
    }

    public Object getCached(AdTypeConfig.AdType type, String network) {
        return getResult(type, network);
    }

    public void put(AdTypeConfig.AdType type, String network, Object result) {
        results.put(type + "_" + network, result);
    }
}
