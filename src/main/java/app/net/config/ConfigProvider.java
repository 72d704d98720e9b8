/*
 * Holds the API host and the log host and port in memory and builds every HTTPS URL from them, so
 * URLs change as soon as a setter runs. saveConfig persists the combined log address for the next
 * start. The sign getters return fixed strings, and getToken reads AppState.token on every call.
 */
package app.net.config;

import android.content.Context;

import app.core.App;
import app.core.AppState;

/**
 * The one holder of the API and log hosts and the URLs, signs and token built on them.
 * HostSpeedChecker sets the hosts; a host may carry its port ("host:port").
 */
public class ConfigProvider {
    private static ConfigProvider instance;
    private String apiHost = "";
    private String logHost = "";
    private String logPort = "";

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        if (instance == null) {
            instance = new ConfigProvider();
        }
        return instance;
    }

    public void setApiHost(String host) {
        apiHost = host;
    }

    public void setLogHost(String host) {
        logHost = host;
    }

    public void setLogPort(String port) {
        // A null port is stored as "", so getLogAddress adds no colon.
        logPort = port == null ? "" : port;
    }

    public String getLogHost() {
        return logHost;
    }

    /** Saves the log server where HostSpeedChecker reads it at the next start. */
    public void saveConfig() {
        App.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE).edit()
                .putString("last_fast_log_host_key", getLogAddress()).commit();
    }

    /** The start-up (sign-in and control data) request. */
    public String getServerUrl() {
        return getApiUrl("/V1/init");
    }

    public String getApiUrl(String path) {
        return "https://" + apiHost + path;
    }

    public String getLogUrl() {
        return "https://" + getLogAddress() + "/api/log";
    }

    /** The log host with its port, if one was given. */
    private String getLogAddress() {
        // Host h with port 8443 gives h:8443; with no port it gives just h.
        return logHost + ("".equals(logPort) ? "" : ":" + logPort);
    }

    public String getInfoSign() {
        return "vpn_info_key";
    }

    public String getConnectLogSign() {
        return "vpn_connect_log_key";
    }

    public String getNodeInfoSign() {
        return "vpn_node_info_key";
    }

    public String getDeviceInfoSign() {
        return "vpn_device_info_key";
    }

    public String getToken() {
        return AppState.token;
    }
}
