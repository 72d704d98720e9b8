/*
 * Receives the two bid tokens that BidTokenFetcher's background thread produces.
 */
package com.tencent.ads.channeltype.bidtoken;

public interface BidTokenCallback {
    public void onBidTokens(String applovinToken, String facebookToken);
}
