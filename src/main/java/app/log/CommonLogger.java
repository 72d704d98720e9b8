package app.log;

import android.content.Context;

import app.sdk.GameSdk;

import app.util.Logger;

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

    /**
     * Logs locally first, then forwards the event to GameSdk with an empty second argument. SDK
     * exceptions are caught, so a logging call never throws.
     */
    public void logEvent(Context context, String actionName) {
        Logger.info("CommonLog---------------->" + actionName);

        try {
            GameSdk.logEvent(actionName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
