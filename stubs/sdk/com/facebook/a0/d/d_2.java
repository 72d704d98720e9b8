package com.facebook.a0.d;

/**
 * Stand-in for the Audience Network bidding kit's ad formats (obfuscated name kept).
 */
public enum d_2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}
