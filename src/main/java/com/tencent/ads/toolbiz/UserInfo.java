/*
 * A singleton whose isPaid is recomputed on every getInstance call and is true only when
 * NetControlManager reports status 100; the context is not used.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;

import app.launch.NetControlManager;

/**
 * The user's VIP state as the ad layer sees it, read again on each getInstance.
 */
public class UserInfo {
    private static UserInfo instance;
    public boolean isPaid;

    public static UserInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo();
        }
        instance.isPaid = NetControlManager.getInstance().getStatus() == 100;
        return instance;
    }
}
