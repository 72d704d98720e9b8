/*
 * All state lives in static fields, so calls must come in order: init stores the application
 * context, configure builds the service intent, and start then starts the service once permission
 * is granted. connectPending marks a start that waits for that answer, and stop clears it and
 * sends the stop action. connected mirrors the engine: each broadcast sets it, and onStart and
 * onResume read it again from the application.
 */
package tunnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.bige0.shadowsocksr.ShadowsocksVpnService;
import com.bige0.shadowsocksr.SpddeyVpnApplication;

import java.util.ArrayList;

import app.connection.VpnConnectionListener;

/**
 * The app's VPN glue over the ShadowsocksR engine's service. start asks for the VPN permission;
 * the answer comes back through the activity's onActivityResult, where any result but OK counts
 * as refused. The engine's state arrives through DataReceiver and goes to the listeners; an
 * attempt that ends before the tunnel came up also goes to their failure callback.
 */
public class VpnClient {
    /**
     * The request code checked in onActivityResult; an activity must pass its results through for
     * the permission answer to arrive.
     */
    private static final int REQUEST_VPN = 0x56;
    public static boolean connectPending = false;
    private static final ArrayList<VpnConnectionListener> listeners = new ArrayList<>();
    private static Context appContext;
    private static Intent tunnel;
    private static boolean connected = false;

    public static void init(Context context) {
        // start and stop start the service with this application context, which outlives any
        // activity.
        appContext = context.getApplicationContext();
    }

    public static void register(VpnConnectionListener listener) {
        // A listener registered twice keeps one entry, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(VpnConnectionListener listener) {
        listeners.remove(listener);
    }

    public static void configure(Context context, String host, int port, String password, String method) {
        // Only builds the intent, and nothing starts before permission is granted; a later call
        // replaces the earlier server.
        tunnel = new Intent(context, ShadowsocksVpnService.class).putExtra("host", host).putExtra("port", port)
                .putExtra("password", password).putExtra("method", method);
    }

    public static void start(Activity activity) {
        connectPending = true;
        Intent permission = VpnService.prepare(activity);
        if (permission != null) {
            activity.startActivityForResult(permission, REQUEST_VPN);
        } else {
            // Permission is already held, so the granted path runs at once, synchronously inside
            // start.
            onActivityResult(REQUEST_VPN, Activity.RESULT_OK, null);
        }
    }

    public static void stop() {
        connectPending = false;
        // Before init there is no context, so stop does nothing beyond clearing the pending flag.
        if (appContext != null) {
            appContext.startService(new Intent(appContext, ShadowsocksVpnService.class).setAction(ShadowsocksVpnService.ACTION_STOP));
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the request code, so a refusal tells the listeners whatever its request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            // Iterates over a copy, so a listener may unregister while it is being told.
            for (VpnConnectionListener listener : new ArrayList<>(listeners)) {
                listener.onPermissionDenied();
            }
        } else if (requestCode == REQUEST_VPN && connectPending && tunnel != null) {
            connectPending = false;
            // appContext is used directly, so init must have run.
            appContext.startService(tunnel);
        }
    }

    /** The engine's state, from DataReceiver. Down before it was ever up is a failed attempt. */
    public static void onStateChanged(boolean up) {
        // Computed before connected is overwritten: down after up is a plain disconnect, while
        // down with connected still false is also reported as a failure.
        boolean failed = !up && !connected;
        connected = up;
        for (VpnConnectionListener listener : new ArrayList<>(listeners)) {
            if (up) {
                listener.onConnected();
            } else {
                if (failed) {
                    listener.onPermissionDenied();
                }
                listener.onDisconnected();
            }
        }
    }

    /** Takes the engine's state again, which may have changed while the screen was away. */
    public static void onResume() {
        connected = SpddeyVpnApplication.j.isConnected();
    }

    public static void onStart() {
        onResume();
    }

    /** The tunnel stays up while the screen is stopped; its state keeps arriving by broadcast. */
    public static void onStop() {
    }
}
