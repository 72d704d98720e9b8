package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's BidderTokenProvider: a fixed token.
 */
public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "facebook-bidder-token";
    }
}
