/*
 * Static helpers that read the package manager, the connectivity service and the Build fields;
 * none of them keeps state, and each takes a context only where it needs one.
 */
package com.tencent.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

/**
 * Device facts that go with the app's reports.
 */
public class DeviceUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the info stays null, and the result is none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Connected types other than wifi and mobile, such as ethernet, are reported as other.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The body of a log post: the event with the device's OS version and package. */
    public static String buildPostData(JSONObject payload, Context context) throws Exception {
        // Writes into the caller's object, so the payload passed in is changed too; put replaces
        // any os_version or package key it already holds.
        payload.put("os_version", Build.VERSION.RELEASE);
        payload.put("package", context.getPackageName());
        return payload.toString();
    }
}
