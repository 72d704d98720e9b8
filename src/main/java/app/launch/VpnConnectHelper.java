/*
 * Forwards the connected host and the activity to NetControlManager.uploadDeviceInfo. The
 * singleton holds no fields, so nothing is kept here between calls.
 */
package app.launch;

import android.app.Activity;


/**
 * Remembers the host of a connection that came up and reports the device with it.
 */
public class VpnConnectHelper {
    private static VpnConnectHelper instance;

    private VpnConnectHelper() {
    }

    public static VpnConnectHelper getInstance() {
        if (instance == null) {
            instance = new VpnConnectHelper();
        }
        return instance;
    }

    public void onConnected(Activity activity, String host) {
        NetControlManager.getInstance().uploadDeviceInfo(host, activity);
    }
}
