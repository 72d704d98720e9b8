package tunnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.connection.VpnConnectionListener;

/**
 * The app's VPN glue. Plain bodies until the tunnel is joined to its engine.
 */
public class VpnClient {
    public static boolean connectPending = false;
    private static final ArrayList<VpnConnectionListener> listeners = new ArrayList<>();
    private static boolean connected = false;

    public static void init(Context context) {
    }

    public static void register(VpnConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(VpnConnectionListener listener) {
        listeners.remove(listener);
    }

    public static void configure(Context context, String host, int port, String password, String method) {
    }

    public static void start(Activity activity) {
    }

    public static void stop() {
        connected = false;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }
}
