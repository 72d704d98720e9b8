package com.bige0.shadowsocksr;

/**
 * Stand-in for the ShadowsocksR engine's application singleton: j is the instance and p()
 * readies the engine.
 */
public class SpddeyVpnApplication {
    public static final SpddeyVpnApplication j = new SpddeyVpnApplication();
    private boolean ready;

    public void p() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
