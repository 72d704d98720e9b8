/*
 * Callbacks for a VPN session: connected, permission refused and disconnected.
 */
package app.connection;

public interface VpnConnectionListener {
    void onConnected();

    void onPermissionDenied();

    void onDisconnected();
}
