package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for Google Mobile Ads' banner view: an empty view that loads when it has a unit id
 * (onAdLoaded on the main thread) and stays silent without one.
 */
public class AdManagerAdView extends View {
    private String adUnitId = "";
    private AdListener listener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * Sizes are ignored here; Google Mobile Ads requests the banner in the sizes given.
     */
    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdManagerAdRequest request) {
        if (!"".equals(adUnitId)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
        }
    }

    public void destroy() {
    }
}
