/*
 * Singleton that records a named event both in the debug log and through GameSdk.logEvent, with an
 * empty second argument.
 */
package app.log;

import android.content.Context;

import app.sdk.GameSdk;

import app.ads.pay.DebugLogger;

public class CommonLogger {
    private static CommonLogger instance;

    private CommonLogger() {
    }

    public static CommonLogger getInstance() {
        if (instance == null) {
            instance = new CommonLogger();
        }
        return instance;
    }

    public void logEvent(Context context, String actionName) {
        DebugLogger.logInfo("CommonLog---------------->" + actionName);

        // An exception from the SDK is printed and caught here, so it does not reach the caller.
        // The debug log line above is already written by then.
        try {
            GameSdk.logEvent(actionName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
