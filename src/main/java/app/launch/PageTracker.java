/*
 * Lazily created singleton that turns a page name into an event prefixed with "page_" and logs it
 * through CommonLogger, so "home" is logged as "page_home".
 */
package app.launch;

import android.app.Activity;

import app.log.CommonLogger;

/**
 * Logs each page change as an event.
 */
public class PageTracker {
    private static PageTracker instance;

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    public void trackPage(Activity activity, String page) {
        CommonLogger.getInstance().logEvent(activity, "page_" + page);
    }
}
