/*
 * Process-wide mutable flags and session values kept in public static fields. Other classes read
 * and write them directly, and they go back to these initial values only when the process
 * restarts.
 */
package app.core;

import app.user.UserInfo;

public class AppState {
    public static boolean isInitialized = false;
    public static String token = "";
    public static boolean isNetworkAvailable = true;
    public static boolean isAdEnabled = true;

    public static String cityName = "";

    public static UserInfo currentUser;
    public static int loginStatus;
    public static boolean isVip = false;
    public static String lastVersion = "";
    public static boolean isSubscribed = false;
    public static boolean isConnecting = false;

    public static boolean isSafeMode = false;

    public static boolean pingReported = false;
    public static boolean autoConnectStarted = false;
    public static boolean disconnectReported = false;

    // Tunnel settings of the control data
    public static String defaultPort = "";
    /**
     * Filled by ChannelConfig.parseFrom from the port, password and method keys, each kept as it
     * was when its key is missing.
     */
    public static String defaultPassword = "";
    public static String defaultMethod = "";
}
