/*
 * Forwards named events with string parameters to the Facebook app-events logger. init stores the
 * context and posts message 10001 to a main-looper handler 500 ms later. That handler initialises
 * the Facebook SDK, then calls startInit, which creates the shared logger. log also creates the
 * logger lazily, so it relies on init having set context first.
 */
package analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import app.ads.pay.DebugLogger;

import java.util.HashMap;

/**
 * 接入Facebook的统计功能
 **/
public class FacebookAnalytics {
    /**
     * Set only by init and read by the delayed handler, startInit and log, so all of them require
     * init to have run.
     */
    private static Context context;
    private static Boolean enabled = true;
    private static AppEventsLogger logger = null;
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    DebugLogger.logInfo("fb统计初始化");
                    FacebookSdk.sdkInitialize(context.getApplicationContext());
                    startInit();
                    break;
            }
        }
    };

    public static void init(Context cont) {
        context = cont;
        DebugLogger.logInfo("fb统计初始化");
        // Because of the delay, SDK setup runs on the main thread after init has returned; events
        // logged in that window use a logger created lazily in log.
        handler.sendEmptyMessageDelayed(10001, 500);
    }

    public static void log(String logName, HashMap<String, String> params) {
        if (!enabled) return;
        if (logger == null) logger = AppEventsLogger.newLogger(context);
        Bundle bundle;
        // A null map yields an empty Bundle, so the event is still sent, only without parameters.
        if (params == null) {
            bundle = new Bundle();
            logger.logEvent(logName, bundle);
        } else {
            bundle = new Bundle();
            for (String key : params.keySet())
                bundle.putString(key, params.get(key));
            logger.logEvent(logName, bundle);
        }
        DebugLogger.logInfo("commonLog sendFBLog--> logName=" + logName + "   params = " + bundle);
    }

    public static void startInit() {
        DebugLogger.logWarning("startInit");
        if (logger == null)
            logger = AppEventsLogger.newLogger(context);
    }

}
