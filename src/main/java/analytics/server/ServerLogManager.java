/*
 * Sends app events to a configured log server and keeps undelivered events in SharedPreferences as
 * one JSON array string. init must run first: it sets the preferences and creates the shared
 * three-thread executor that ServerLogSender submits to. sendEvent builds an event, takes every
 * cached event out of storage and hands each one to a new sender; a sender whose upload fails
 * calls cacheEvent to store its payload again. All cache methods are synchronized on the
 * singleton, so worker threads writing back and the caller reading and clearing do not interleave.
 */
package analytics.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.util.DeviceUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.sdk.GameSdk;

public class ServerLogManager {
    private static ServerLogManager instance = null;
    /**
     * Static and created only once; ServerLogSender drops events while it is still null.
     */
    public static ExecutorService executor;
    private Context context;
    private SharedPreferences prefs = null;

    public static ServerLogManager getInstance() {
        if (instance == null) {
            instance = new ServerLogManager();
        }
        return instance;
    }

    private ServerLogManager() {
    }

    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("server_log_file", Context.MODE_PRIVATE);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * Events count as duplicates when both event_name and event_id match, so an event that fails
     * again is not stored twice. For example, a stored {event_name:"lv", event_id:1700} blocks
     * another with the same pair but not one with event_id 1701.
     */
    private synchronized void mergeEvent(JSONArray cacheEvents, JSONObject event) {
        boolean isExist = false;
        try {
            for (int i = 0; i < cacheEvents.length(); i++) {
                JSONObject e = cacheEvents.getJSONObject(i);
                if (e.getString("event_name").equals(event.getString("event_name"))
                        && e.getLong("event_id") == event.getLong("event_id"))
                    isExist = true;
            }
            if (!isExist)
                cacheEvents.put(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void cacheEvent(JSONObject event) {
        try {
            // An empty string means nothing is cached; clearCache writes exactly that value.
            String logEvents = prefs.getString("server_log_key", "");
            JSONArray cacheEvents;
            if ("".equals(logEvents)) {
                cacheEvents = new JSONArray();
                cacheEvents.put(event);
            } else {
                cacheEvents = new JSONArray(logEvents);
                if (cacheEvents.length() > 0)
                    mergeEvent(cacheEvents, event);
            }
            prefs.edit().putString("server_log_key", cacheEvents.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearCache() {
        prefs.edit().putString("server_log_key", "").commit();
    }

    /**
     * Reads and removes in one step: a non-empty array is returned and storage is cleared, so each
     * cached event is handed out once. Empty storage, an empty array or unparsable text give null.
     */
    public synchronized JSONArray loadCache() {
        try {
            String logEvents = prefs.getString("server_log_key", "");
            if (!"".equals(logEvents)) {
                JSONArray cacheEvents = new JSONArray(logEvents);
                if (cacheEvents.length() > 0) {
                    clearCache();
                    return cacheEvents;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void sendEvent(Context context, String event) {
        try {
            JSONObject object = new JSONObject();
            object.put("event_app", GameSdk.appId);
            object.put("app_id", GameSdk.appId);
            object.put("event_name", event);
            object.put("event_version", DeviceUtils.getVersionName(context));
            object.put("net_type", DeviceUtils.getNetType(context));
            object.put("event_device", DeviceUtils.getDeviceModel());
            object.put("event_start", System.currentTimeMillis());
            // event_id comes from the clock like event_start, and together with event_name it is
            // the key mergeEvent uses to skip duplicates.
            object.put("event_id", System.currentTimeMillis());
            object.put("event_submitter", GameSdk.userId);
            JSONArray events = loadCache();
            if (events == null) {
                events = new JSONArray();
            }
            // The new event is sent along with everything loaded from the cache, each as a
            // separate upload on the executor.
            events.put(object);
            for (int i = 0; i < events.length(); i++) {
                JSONObject ev = (JSONObject) events.get(i);
                DebugLogger.logInfo("commonLog sendSeverLog= " + ev);
                new ServerLogSender().send(AdController.getAppContext(), ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
