package com.unity3d.services.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Stand-in for Unity Ads' implementation. Initialising with a game id makes every placement ready
 * (reported once, with no placement name); without one it reports INVALID_ARGUMENT. Showing plays
 * the ad to the end: onUnityAdsStart, then onUnityAdsFinish COMPLETED. Callbacks run on the main
 * thread.
 */
public class UnityAdsImplementation {
    private static IUnityAdsListener listener;
    private static boolean initialized = false;

    public static void initialize(Context context, final String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = !"".equals(gameId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) {
                listener.onUnityAdsReady("");
            } else {
                listener.onUnityAdsError(UnityAds.UnityAdsError.INVALID_ARGUMENT, "no game id");
            }
        });
    }

    public static boolean isReady(String placementId) {
        return initialized && !"".equals(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
        });
    }
}
