/*
 * Offers a static connectivity check and an instance method that logs the start-up network type as
 * an event. The check needs an active network that reports connected. A missing
 * ConnectivityManager or no active network gives false.
 */
package app.vpn.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ads.util.DeviceUtils;

import app.log.CommonLogger;

/**
 * The app's network check.
 */
public class NetworkUtils {
    private static NetworkUtils instance;

    public static NetworkUtils getInstance() {
        if (instance == null) {
            instance = new NetworkUtils();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Logs the network the app starts on. */
    public void init(Context context) {
        // The event name embeds the type string, so a type of "wifi" logs "start_net_wifi".
        CommonLogger.getInstance().logEvent(context, "start_net_" + DeviceUtils.getNetType(context));
    }
}
