/*
 * Static helpers: a config lookup that falls back to null, and a package check that asks the
 * package manager.
 */
package com.tencent.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ads.toolbiz.AdConfigManager;

public class AppUtil {
    /**
     * A value of the ad config, or null if it has none.
     */
    public static String getValue(String key) {
        return AdConfigManager.getInstance().getValue(key, null);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
