/*
 * Uploads one event JSON object to the log URL from ConfigProvider, on ServerLogManager's
 * executor. Each SendTask adds the language and user id, builds the post body and tries the POST
 * up to three times, stopping at the first non-empty reply. Unless the server answers with status
 * 1, the payload is cached through ServerLogManager for a later resend.
 */
package analytics.server;

import android.content.Context;

import com.tencent.ads.util.DeviceUtils;

import org.json.JSONObject;

import app.ads.pay.DebugLogger;
import app.main.core.net.HttpUtils;
import app.net.config.ConfigProvider;
import app.sdk.GameSdk;
import app.vpn.main.util.locale.LocaleUtils;

public class ServerLogSender {
    public void send(Context c, JSONObject o) {
        // The executor exists only after ServerLogManager.init; before that the event is dropped
        // without notice.
        if (ServerLogManager.executor != null) {
            ServerLogManager.executor.execute(new SendTask(c, o));
        }
    }

    /**
     * Extends Thread but is only run as a Runnable by the executor, so super.run() does nothing
     * and the work happens on a pool thread.
     */
    private class SendTask extends Thread {
        Context context;
        JSONObject payload;

        public SendTask(Context c, JSONObject o) {
            context = c;
            payload = o;
        }

        @Override
        public void run() {
            super.run();
            // Lowers the pool thread's priority below the normal 5, and the setting stays on that
            // thread for later tasks.
            Thread.currentThread().setPriority(3);
            try {
                payload.put("lang", LocaleUtils.getLanguage(context));
                payload.put("uid", GameSdk.userId);
                String sendData = DeviceUtils.buildPostData(payload, context);
                DebugLogger.logInfo("checkHostAndPort---------------->" + sendData);
                String sendPostServer = "";
                int k = 0;
                // Example: replies null, "", then "{...}" use all three attempts and keep the
                // third. Three empty replies leave "" and the event is cached.
                while (k < 3) {
                    sendPostServer = HttpUtils.post(ConfigProvider.getInstance().getLogUrl(), sendData, context);
                    if (sendPostServer != null && !"".equals(sendPostServer))
                        break;
                    k++;
                }
                DebugLogger.logInfo("logEvent : sendPostServer = " + sendPostServer);
                // Only an empty reply is handled here. A null one reaches the parsing below, and
                // any exception from it ends in the catch, which caches the payload as well.
                if ("".equals(sendPostServer)) {
                    ServerLogManager.getInstance().cacheEvent(payload);
                    return;
                }
                JSONObject result = new JSONObject(sendPostServer);
                // status 1 is the only reply treated as delivered; a reply without status, or with
                // another value, is cached.
                if (result.has("status") && result.getInt("status") == 1)
                    return;
                ServerLogManager.getInstance().cacheEvent(payload);
            } catch (Exception e) {
                DebugLogger.logInfo("checkHostAndPort---------------->" + e);
                e.printStackTrace();
                ServerLogManager.getInstance().cacheEvent(payload);
            }
        }
    }
}
