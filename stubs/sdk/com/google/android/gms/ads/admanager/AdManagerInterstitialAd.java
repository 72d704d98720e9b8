package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Mobile Ads' AdManagerInterstitialAd: a unit id loads an ad, none gives no
 * fill (code 3); showing calls onAdShowed then onAdDismissed. Callbacks run on the main thread.
 */
public class AdManagerInterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, final AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("".equals(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                loadCallback.onAdLoaded(new AdManagerInterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Dismissal follows at once here; in Google Mobile Ads it comes only when the user
            // closes the full-screen ad.
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
