/*
 * Logs a "vip_home_start" event through CommonLogger whenever start runs; the singleton holds no
 * state of its own.
 */
package app.launch;

import android.app.Activity;

import app.log.CommonLogger;

/**
 * The home screen's start for VIP users, who get no ad loop.
 */
public class VipManager {
    private static VipManager instance;

    private VipManager() {
    }

    public static VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public void start(Activity activity) {
        CommonLogger.getInstance().logEvent(activity, "vip_home_start");
    }
}
