package com.unity3d.services.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for Unity Ads' implementation. Initialising with a game id makes every placement ready
 * and reports each placement of the game ready by its id; the game's placements, which Unity keeps
 * per game id, are here the Unity ones of the app's ad config (assets config/ad_config:
 * unityPlacementId, unityInterstitial). Without a game id it reports INVALID_ARGUMENT. Showing
 * plays the ad to the end: onUnityAdsStart, then onUnityAdsFinish COMPLETED. Callbacks run on the
 * main thread.
 */
public class UnityAdsImplementation {
    private static IUnityAdsListener listener;
    private static boolean initialized = false;

    public static void initialize(final Context context, final String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = !"".equals(gameId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) {
                for (String placementId : placements(context)) {
                    listener.onUnityAdsReady(placementId);
                }
            } else {
                listener.onUnityAdsError(UnityAds.UnityAdsError.INVALID_ARGUMENT, "no game id");
            }
        });
    }

    /** The game's placement ids, none if the config can't be read. */
    private static List<String> placements(Context context) {
        List<String> ids = new ArrayList<>();
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open("config/ad_config")) {
            config.load(in);
        } catch (Exception e) {
            return ids;
        }
        for (String id : (config.getProperty("unityPlacementId", "") + "," + config.getProperty("unityInterstitial", "")).split(",")) {
            if (!"".equals(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    public static boolean isReady(String placementId) {
        // True for any non-empty id once initialize has run, even before onUnityAdsReady is
        // posted; Unity Ads answers true only when the placement has an ad ready.
        return initialized && !"".equals(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onUnityAdsStart(placementId);
            // Always COMPLETED here; Unity Ads can also finish SKIPPED or ERROR.
            listener.onUnityAdsFinish(placementId, UnityAds.FinishState.COMPLETED);
        });
    }
}
