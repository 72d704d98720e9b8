package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's AppLovinSdk. Its SDK key is the app manifest's meta-data
 * applovin.sdk.key: with a key, initialising completes (on the main thread) and the ad service
 * fills; without one neither happens.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final String sdkKey;
    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
        this.adService = new AppLovinAdService(sdkKey);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(readSdkKey(context));
        }
        return instance;
    }

    /** The manifest's applovin.sdk.key, "" without one. */
    private static String readSdkKey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("applovin.sdk.key", "");
        } catch (Exception e) {
            return "";
        }
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /**
     * The provider is ignored here, whereas AppLovin keeps it.
     */
    public void setMediationProvider(String provider) {
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        if (!"".equals(getInstance(context).sdkKey)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
        }
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
