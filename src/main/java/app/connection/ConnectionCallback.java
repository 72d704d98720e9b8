package app.connection;

/**
 * Notified when the connection comes up and when it goes down.
 */
public interface ConnectionCallback {
    void onConnected();

    void onDisconnected();
}
