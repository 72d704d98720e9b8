package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' native AdLoader. The app never builds one, so it loads nothing.
 */
public class AdLoader {
    public void loadAd(AdRequest request) {
    }
}
