package com.bige0.shadowsocksr;

import android.content.Intent;
import android.net.VpnService;

/**
 * Stand-in for the ShadowsocksR engine's VPN service. Started with the extras host, port,
 * password and method it brings the tunnel up; started with the action STOP it takes it down.
 */
public class ShadowsocksVpnService extends VpnService {
    public static final String ACTION_STOP = "com.bige0.shadowsocksr.STOP";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || ACTION_STOP.equals(intent.getAction())) {
            SpddeyVpnApplication.j.disconnect();
            stopSelf();
        } else {
            SpddeyVpnApplication.j.connect(getApplicationContext(), intent.getStringExtra("host"), intent.getIntExtra("port", 0),
                    intent.getStringExtra("password"), intent.getStringExtra("method"));
        }
        return START_NOT_STICKY;
    }
}
