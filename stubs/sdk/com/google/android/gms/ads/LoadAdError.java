package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError. The stand-ins give code 3 when no ad fills.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
