package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Pangle's TTAdSdk: an app id initialises it (success), none fails; the callback runs
 * on the main thread.
 */
public class TTAdSdk {
    private static boolean initSuccess = false;

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = !"".equals(config.appId);
            if (initSuccess) {
                callback.success();
            } else {
                callback.fail(4000, "no app id");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
