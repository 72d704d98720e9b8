/*
 * Builds a node-state report when a tunnel goes down and uploads it through NetControlManager.
 * setConnectType stores how the current connection was chosen, so a later report carries it.
 * attach supplies an activity that the upload prefers over the caller's context. The instance
 * lives for the whole process, so the last type and activity stay until they are replaced.
 */
package app.base.vpn.service.manager;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import app.launch.NetControlManager;

/**
 * Reports how a connection was made and how it ended.
 */
public class ConnectReporter {
    private static ConnectReporter instance;
    private Activity activity;
    /**
     * Stays "" until setConnectType runs, so a report sent before that carries an empty
     * connect_type.
     */
    private String connectType = "";

    private ConnectReporter() {
    }

    public static ConnectReporter getInstance() {
        if (instance == null) {
            instance = new ConnectReporter();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** "auto_connect" or "select_connect". */
    public void setConnectType(String type) {
        connectType = type;
    }

    /** Uploads the disconnect as node state: a drop of a live tunnel, or a failed attempt. */
    public void reportDisconnect(Context context, String host, boolean wasConnected) {
        try {
            JSONObject state = new JSONObject();
            state.put("net_state", wasConnected ? "disconnect" : "connect_Fail");
            state.put("host", host);
            state.put("connect_type", connectType);
            // The attached activity wins over the passed context. Any exception from building the
            // JSON or from the upload is printed, and that report is dropped.
            NetControlManager.getInstance().uploadNodeInfo(activity != null ? activity : context, state.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
