/*
 * Delegates to FreeTimeManager.init, which opens its preference store and seeds the free time on
 * first run, so the count is loaded before the home screen reads it.
 */
package app.launch;

import android.app.Activity;

import app.base.vpn.service.manager.FreeTimeManager;

/**
 * Readies, while the splash still shows, the user's free time that the home screen opens with.
 */
public class PreloadManager {
    private static PreloadManager instance;

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    public void preload(Activity activity) {
        FreeTimeManager.getInstance().init(activity);
    }
}
