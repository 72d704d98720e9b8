/*
 * Routes each app event to up to four analytics channels chosen by the logTypes manifest
 * meta-data: digit 1 for Firebase, 2 for Facebook, 3 for the third-party logger and 4 for the log
 * server. init reads that string and initialises only the chosen channels. commonLog parses the
 * parameter string into a map and sends the event to the same channels. The server channel also
 * needs a non-empty log host, checked both at init and for each event.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import analytics.facebook.FacebookAnalytics;
import analytics.firebase.FirebaseLogger;
import analytics.server.ServerLogManager;
import app.analytics.thirdparty.ThirdPartyLogger;
import app.net.config.ConfigProvider;

import java.util.HashMap;

public class AnalyticsManager {

    private static AnalyticsManager instance = null;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Replaced by init; until init runs, commonLog uses this default and so calls all four
     * channels.
     */
    private static String logTypes = "1_2_3_4";// 1:firebase 2:facebook 3:third party 4:server

    public String readLogTypes(Context context) {
        String logTypes = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key gives an empty string, which enables no channel.
            // Matching is by contains, so any separator between digits works.
            logTypes = appInfo.metaData.getString("logTypes", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logTypes;
    }

    public void init(Context context) {
        logTypes = readLogTypes(context);
        DebugLogger.logInfo("logTypes：" + logTypes);
        if (logTypes.contains("1"))
            FirebaseLogger.getInstance().init(context);
        if (logTypes.contains("2"))
            FacebookAnalytics.init(context);
        if (logTypes.contains("3"))
            ThirdPartyLogger.init(context);
        if (logTypes.contains("4") && !TextUtils.isEmpty(ConfigProvider.getInstance().getLogHost()))
            ServerLogManager.getInstance().init(context);
    }

    public void commonLog(String logName, String params) {
        DebugLogger.logInfo("commonLog --> logName=" + logName + "   params = " + params);
        HashMap<String, String> pairs = new HashMap<>();
        // params is a comma-separated list of key=value pairs; for example "lv=3,coin=50" yields
        // {lv=3, coin=50}. A pair must split into exactly two parts: "a=b=c" and "a=" are dropped,
        // the latter because split removes the trailing empty part.
        if (!"".equals(params)) {
            if (params.contains(",")) {
                for (String pair : params.split(",")) {
                    if (pair.contains("=")) {
                        String[] kv = pair.split("=");
                        if (kv.length == 2)
                            pairs.put(kv[0], kv[1]);
                    }
                }
            } else if (params.contains("=")) {
                String[] kv = params.split("=");
                if (kv.length == 2)
                    pairs.put(kv[0], kv[1]);
            }
        }
        try {
            if (logTypes.contains("1"))
                FirebaseLogger.getInstance().log(logName, pairs);
            if (logTypes.contains("2"))
                FacebookAnalytics.log(logName, pairs);
            // The third-party and server channels receive only the event name; the parsed pairs go
            // only to Firebase and Facebook.
            if (logTypes.contains("3"))
                ThirdPartyLogger.getInstance().logEvent(AdController.getAppContext(), logName);
            if (logTypes.contains("4") && !TextUtils.isEmpty(ConfigProvider.getInstance().getLogHost()))
                ServerLogManager.getInstance().sendEvent(AdController.getAppContext(), logName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
