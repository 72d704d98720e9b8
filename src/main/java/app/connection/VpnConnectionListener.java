package app.connection;

/**
 * Receives VPN start, failure and disconnect events.
 */
public interface VpnConnectionListener {
    void onStart2();

    void onFailure();

    void disconnect();
}
