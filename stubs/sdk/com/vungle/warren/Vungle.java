package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Stand-in for Vungle's SDK entry point. An app id initialises it; a placement id loads an ad
 * (error code 1 without one or before init); playing an ad plays it to the end. Callbacks run on
 * the main thread.
 */
public class Vungle {
    private static boolean initialized = false;
    private static final HashSet<String> loaded = new HashSet<>();

    public static void init(final String appId, Context context, final j_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !"".equals(appId);
            if (initialized) {
                callback.onSuccess();
            } else {
                callback.a(new com.vungle.warren.error.a(1, "no app id"));
            }
        });
    }

    public static void loadAd(final String placementId, final l callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized && !"".equals(placementId)) {
                loaded.add(placementId);
                callback.b(placementId);
            } else {
                callback.a(placementId, new com.vungle.warren.error.a(1, "no fill"));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void playAd(final String placementId, AdConfig config, final o callback) {
        loaded.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.c(placementId);
            callback.e(placementId, true, true);
        });
    }
}
