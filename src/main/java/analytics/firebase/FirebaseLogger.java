/*
 * Sends named events with string parameters to Firebase Analytics through a lazily created
 * singleton. The constructor turns enabled on only when the Firebase Analytics class can be
 * loaded. init then obtains the analytics instance, and log copies the map into a Bundle and
 * forwards it. log must follow init: until then analytics is null and events only reach the debug
 * log.
 */
package analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.pay.DebugLogger;

import java.util.HashMap;

public class FirebaseLogger {
    private static FirebaseLogger instance = null;
    private static Context appContext;
    private boolean enabled;
    private FirebaseAnalytics analytics;

    public static FirebaseLogger getInstance() {
        if (instance == null) {
            instance = new FirebaseLogger();
        }
        return instance;
    }

    /**
     * enabled becomes true only when the class lookup succeeds; if the lookup throws, the field
     * keeps its default false and every later log call returns at once.
     */
    private FirebaseLogger() {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            enabled = true;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                enabled = false;
            }
        }
    }

    public void init(Context context) {
        try {
            DebugLogger.logInfo("firebase init");
            appContext = context;
            if (enabled)
                analytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers check analytics for null first, so this method assumes init has succeeded.
     */
    private void sendEvent(String event, Bundle bundle) {
        analytics.logEvent(event, bundle);
    }

    public void log(String logName, HashMap<String, String> params) {
        if (!enabled) return;
        Bundle bundle;
        if (params == null) {
            bundle = new Bundle();
            if (analytics != null)
                sendEvent(logName, bundle);
        } else {
            bundle = new Bundle();
            for (String key : params.keySet())
                bundle.putString(key, params.get(key));
            if (analytics != null)
                sendEvent(logName, bundle);
        }
        DebugLogger.logInfo("commonLog sendFirebaseLog--> logName=" + logName + "   params = " + bundle);
    }

}
