/*
 * Turns each broadcast into a boolean: only a state extra equal to connected counts as up, and
 * anything else, a missing extra included, counts as down.
 */
package secure.vpn.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tunnel.VpnClient;

/**
 * Receives the tunnel engine's state broadcasts ("bai.DataReceiver") and hands them to VpnClient.
 */
public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VpnClient.onStateChanged("connected".equals(intent.getStringExtra("state")));
    }
}
