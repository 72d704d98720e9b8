/*
 * Every method defaults to doing nothing and canPlay to false, so a format a subclass does not
 * override is never playable.
 */
package com.tencent.ads.models;

import android.app.Activity;

/**
 * Base of the single-format ad wrappers; each overrides the methods of its format.
 */
public abstract class AdBase {
    public boolean canPlay() {
        return false;
    }

    public void initInterstitial(String id) {
    }

    public void showInterstitial(Activity activity) {
    }

    public void initVideo(String id) {
    }

    public void showVideo(Activity activity) {
    }
}
