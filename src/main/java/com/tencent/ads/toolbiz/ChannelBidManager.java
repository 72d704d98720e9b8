/*
 * requestBid asks BidTokenFetcher for tokens and stores the one belonging to the network in
 * AdResultCache. isReady becomes true once a token arrives. A show clears that entry and calls
 * AdController.cancelAd, so each stored token serves one show, and a new init is needed before the
 * next.
 */
package com.tencent.ads.toolbiz;

import android.app.Activity;

import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.channeltype.bidtoken.BidTokenCallback;
import com.tencent.ads.channeltype.bidtoken.BidTokenFetcher;
import com.tencent.ads.models.AdTypeConfig;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

/**
 * The bidding path of the admob and facebook channels. A bid is the network's bid token from
 * BidTokenFetcher, kept in AdResultCache. No auction runs in this app, so a bid has no ad behind
 * it: showing uses the bid up and hands the request back to AdController.
 */
public class ChannelBidManager {
    private static ChannelBidManager instance;

    public static ChannelBidManager getInstance() {
        if (instance == null) {
            instance = new ChannelBidManager();
        }
        return instance;
    }

    public void initAd(String network) {
        requestBid(AdTypeConfig.AdType.AD, network);
    }

    public void initVideo(String network) {
        requestBid(AdTypeConfig.AdType.Video, network);
    }

    private void requestBid(final AdTypeConfig.AdType type, final String network) {
        // Any network other than facebook's name is treated as the admob side and keeps the
        // applovin token.
        final boolean facebook = ChannelType.facebook.GetName().equals(network);
        new BidTokenFetcher(AdController.getAppContext(), new BidTokenCallback() {
            @Override
            public void onBidTokens(String applovinToken, String facebookToken) {
                DebugLogger.logInfo(network + " " + type + " bid token received");
                // Each callback overwrites the entry, so the latest token for the type and network
                // is the one kept.
                AdResultCache.getInstance().put(type, network, facebook ? facebookToken : applovinToken);
            }
        }, !facebook, facebook);
    }

    public boolean isReady(AdTypeConfig.AdType type, String network) {
        return AdResultCache.getInstance().getResult(type, network) != null;
    }

    public boolean isBidReady(AdTypeConfig.AdType type, String network) {
        return isReady(type, network);
    }

    public void showAd(Activity activity) {
        // On admob, showAd and showVideo cover the two types. On facebook, showInterstitial and
        // showRewardedVideo cover the same two.
        show(AdTypeConfig.AdType.AD, ChannelType.admob);
    }

    public void showVideo(Activity activity) {
        show(AdTypeConfig.AdType.Video, ChannelType.admob);
    }

    public void showInterstitial(Activity activity) {
        show(AdTypeConfig.AdType.AD, ChannelType.facebook);
    }

    public void showRewardedVideo(Activity activity) {
        show(AdTypeConfig.AdType.Video, ChannelType.facebook);
    }

    private void show(AdTypeConfig.AdType type, ChannelType channel) {
        // Cleared first, so isReady is already false for that type and network when cancelAd runs.
        AdResultCache.getInstance().put(type, channel.GetName(), null);
        AdController.cancelAd(channel, type);
    }
}
