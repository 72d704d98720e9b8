/*
 * Prepares the tunnel client and the server lists, can start a background delay measurement, and
 * offers a check that traffic reaches the API host. initialize must run before servers can be
 * chosen, since it fills ServerListManager's lists.
 */
package app.launch;

import android.app.Activity;

import app.main.core.net.HttpUtils;
import app.net.config.ConfigProvider;
import tunnel.VpnClient;

/**
 * Readies the tunnel at start-up and checks that traffic passes once it is up.
 */
public class VpnServiceController {
    private static VpnServiceController instance;

    private VpnServiceController() {
    }

    public static VpnServiceController getInstance() {
        if (instance == null) {
            instance = new VpnServiceController();
        }
        return instance;
    }

    /** Loads the servers; with pingInBackground their delays are then measured off the main thread. */
    public void initialize(final Activity activity, boolean pingInBackground) {
        VpnClient.init(activity);
        // The lists load on the calling thread so they exist at once; pings follow only when asked
        // for.
        ServerListManager.getInstance().init(activity);
        if (pingInBackground) {
            new Thread() {
                @Override
                public void run() {
                    ServerListManager.getInstance().pingAll(activity);
                }
            }.start();
        }
    }

    /** A request through the tunnel to the API host; blocking, so not for the main thread. */
    public boolean checkNetwork(Activity activity) {
        // HttpUtils returns "" on any failure, so any non-empty body counts as working. An empty
        // 200 reply counts as a failure.
        return !"".equals(HttpUtils.get(ConfigProvider.getInstance().getApiUrl("/V1/checkSpeed")));
    }
}
