/*
 * Logs a single "app_launch" event through CommonLogger each time init is called.
 */
package app.launch;

import android.app.Activity;

import app.log.CommonLogger;

/**
 * Start-up work after the first-run flag: logs the launch.
 */
public class LaunchInitializer {
    public static void init(Activity activity) {
        CommonLogger.getInstance().logEvent(activity, "app_launch");
    }
}
