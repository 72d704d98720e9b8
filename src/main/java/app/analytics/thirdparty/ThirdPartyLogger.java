/*
 * Writes analytics events to the app's debug log through a lazily created singleton. init only
 * forces the instance into existence, and logEvent prefixes each event name with "thirdPartyLog
 * --> " before handing it to DebugLogger.
 */
package app.analytics.thirdparty;

import android.content.Context;

import app.ads.pay.DebugLogger;

/**
 * The third analytics channel: events in the app's debug log.
 */
public class ThirdPartyLogger {
    private static ThirdPartyLogger instance;

    public static void init(Context context) {
        getInstance();
    }

    public static ThirdPartyLogger getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLogger();
        }
        return instance;
    }

    public void logEvent(Context context, String event) {
        DebugLogger.logInfo("thirdPartyLog --> " + event);
    }
}
