/*
 * Chooses an API host and a log host by probing two candidate lists at once. initHostLists fills
 * the public static lists, and checkAllSpeeds queues one HTTPS GET per host on a shared pool of
 * three threads. The first probe of each kind to get a non-empty reply wins inside a synchronized
 * callback; it is passed to ConfigProvider and saved. getFastHost and getFastLogHost apply the
 * saved winner, or a default, straight away without marking a winner. Once both winners exist the
 * pool is shut down, so initHostLists must run before checkAllSpeeds or nothing is probed.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.App;
import app.main.core.net.HttpUtils;
import app.net.config.ConfigProvider;
import app.ads.pay.DebugLogger;

public class HostSpeedChecker {
    private static HostSpeedChecker instance;
    /**
     * Set only under the object lock when the first remote probe succeeds. Probes also read it
     * without the lock, just to skip work early.
     */
    private boolean hostFound = false;
    private boolean logHostFound = false;

    private HostSpeedChecker() {
        createExecutor();

    }

    public static HostSpeedChecker getInstance() {
        if (instance == null) {
            instance = new HostSpeedChecker();

        }
        return instance;
    }

    /**
     * Public, mutable and shared by every instance; initHostLists fills them and checkAllSpeeds
     * walks them in order.
     */
    public static List<String> serverHosts = new ArrayList<>();
    public static List<String> logServerHosts = new ArrayList<>();
    /**
     * Returned by the getters until a probe winner has been saved.
     */
    public static String defaultHost = "us1api.apihost.example";
    public static String defaultLogHost = "us1.loghost.example";

    private void checkLogHostSpeed(String host) {
        // This checks early, at submit time. The probe checks again when it runs, because it may
        // wait in the queue behind other hosts.
        if (logHostFound) {
            return;
        }
        // Used only as a Runnable: the pool calls run() on one of its own threads. setPriority(3)
        // lowers that worker thread below the normal 5, and it stays lowered for later tasks.
        Thread probe = new Thread() {
            @Override
            public void run() {
                super.run();
                Thread.currentThread().setPriority(3);
                if (logHostFound) {
                    return;
                }
                String url = "https://" + host + "/api/speed";
                String result = HttpUtils.get(url);
                DebugLogger.logInfo("checkSpeed  = " + result);
                // Any non-empty body counts as a reply, whatever it contains; an empty string
                // counts as a failure.
                if (!"".equals(result)) {
                    onLogHostReady(false, host);
                } else {
                    DebugLogger.logInfo(url + "---- fail");
                }
            }
        };
        executor.execute(probe);

    }

    /**
     * Same pattern as the log probe, using the /V1/checkSpeed path.
     */
    private void checkHostSpeed(String host) {

        if (hostFound) {
            return;
        }

        Thread probe = new Thread() {
            @Override
            public void run() {
                super.run();
                Thread.currentThread().setPriority(3);
                if (hostFound) {
                    return;
                }
                String url = "https://" + host + "/V1/checkSpeed";
                String result = HttpUtils.get(url);
                if (!"".equals(result)) {
                    onHostReady(false, host);
                } else {
                    DebugLogger.logInfo(url + "---- fail");
                }

            }
        };
        executor.execute(probe);

    }

    private void saveFastHost(String host) {
        // Both winners share the last_fast_host_file file under separate keys, each written with a
        // synchronous commit().
        SharedPreferences share_preferences = App.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        share_preferences.edit().putString("last_fast_host_key", host).commit();
    }

    private void saveFastLogHost(String host) {
        SharedPreferences share_preferences = App.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        share_preferences.edit().putString("last_fast_log_host_key", host).commit();
    }

    // A local host is applied at once; the first host answering the speed check wins and is saved
    private synchronized void onHostReady(boolean isLocal, String host) {
        // The local path does not set hostFound, so a later remote winner still replaces the saved
        // or default host. The lock keeps two successful probes from both passing the !hostFound
        // test.
        if (isLocal) {
            DebugLogger.logInfo(host + "---- local host");
            ConfigProvider.getInstance().setApiHost(host);
        } else {
            DebugLogger.logInfo(host + "---- success");
            if (!hostFound) {
                hostFound = true;
                ConfigProvider.getInstance().setApiHost(host);
                saveFastHost(host);
            }
            // Runs on every remote success. After shutdown, queued probes still run but return at
            // their flag check.
            shutdownExecutorIfDone();
        }

    }


    private synchronized void onLogHostReady(boolean isLocal, String host) {
        // Mirrors onHostReady for the log host, but the local path writes no log line.
        if (isLocal) {
            ConfigProvider.getInstance().setLogHost(host);
        } else {
            DebugLogger.logInfo(host + "---- log success");
            if (!logHostFound) {
                logHostFound = true;
                ConfigProvider.getInstance().setLogHost(host);
                saveFastLogHost(host);
            }
            shutdownExecutorIfDone();
        }

    }

    private void shutdownExecutorIfDone() {
        // Only called from the synchronized callbacks, so both flags are read under the lock.
        if (hostFound && logHostFound) {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
    }

    /**
     * The first run returns defaultHost. It also applies the host at once, so a host is set before
     * any probe answers.
     */
    public String getFastHost() {
        SharedPreferences share_preferences = App.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        String host = share_preferences.getString("last_fast_host_key", defaultHost);
        onHostReady(true, host);
        return host;
    }

    public String getFastLogHost() {
        SharedPreferences share_preferences = App.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        String host = share_preferences.getString("last_fast_log_host_key", defaultLogHost);
        onLogHostReady(true, host);
        return host;
    }


    /**
     * Static and created once by the constructor. With 15 API and 15 log hosts, 30 tasks queue and
     * at most three run at a time.
     */
    private static ExecutorService executor;

    /**
     * Returns straight away without waiting. API probes are queued first, so they start before the
     * log probes.
     */
    public void checkAllSpeeds() {

        for (int i = 0; i < HostSpeedChecker.serverHosts.size(); i++) {
            checkHostSpeed(HostSpeedChecker.serverHosts.get(i));
        }
        DebugLogger.logInfo("checkSpeed start " + HostSpeedChecker.logServerHosts.size());
        for (int i = 0; i < HostSpeedChecker.logServerHosts.size(); i++) {
            checkLogHostSpeed(HostSpeedChecker.logServerHosts.get(i));
        }
    }

    private void createExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public void initHostLists() {
        // This branch runs only when serverHosts is null, and then it recreates both lists.
        if (HostSpeedChecker.serverHosts == null) {
            HostSpeedChecker.serverHosts = new ArrayList<>();
            HostSpeedChecker.logServerHosts = new ArrayList<>();
        }

        if (HostSpeedChecker.serverHosts != null) {
            // Clearing before refilling keeps repeated calls from adding each host twice; each
            // list ends with 15 entries in the same region order.
            HostSpeedChecker.serverHosts.clear();
            HostSpeedChecker.serverHosts.add("us1api.apihost.example");
            HostSpeedChecker.serverHosts.add("us2api.apihost.example");
            HostSpeedChecker.serverHosts.add("hkapi.apihost.example");
            HostSpeedChecker.serverHosts.add("indapi.apihost.example");
            HostSpeedChecker.serverHosts.add("krapi.apihost.example");
            HostSpeedChecker.serverHosts.add("sgapi.apihost.example");
            HostSpeedChecker.serverHosts.add("ausapi.apihost.example");
            HostSpeedChecker.serverHosts.add("jpnapi.apihost.example");
            HostSpeedChecker.serverHosts.add("canapi.apihost.example");
            HostSpeedChecker.serverHosts.add("gerapi.apihost.example");
            HostSpeedChecker.serverHosts.add("irlapi.apihost.example");
            HostSpeedChecker.serverHosts.add("ukapi.apihost.example");
            HostSpeedChecker.serverHosts.add("fraapi.apihost.example");
            HostSpeedChecker.serverHosts.add("seapi.apihost.example");
            HostSpeedChecker.serverHosts.add("meapi.apihost.example");
        }


        if (HostSpeedChecker.logServerHosts != null) {
            HostSpeedChecker.logServerHosts.clear();
            HostSpeedChecker.logServerHosts.add("us1.loghost.example");
            HostSpeedChecker.logServerHosts.add("us2.loghost.example");
            HostSpeedChecker.logServerHosts.add("hk.loghost.example");
            HostSpeedChecker.logServerHosts.add("ind.loghost.example");
            HostSpeedChecker.logServerHosts.add("kr.loghost.example");
            HostSpeedChecker.logServerHosts.add("sg.loghost.example");
            HostSpeedChecker.logServerHosts.add("aus.loghost.example");
            HostSpeedChecker.logServerHosts.add("jpn.loghost.example");
            HostSpeedChecker.logServerHosts.add("can.loghost.example");
            HostSpeedChecker.logServerHosts.add("ger.loghost.example");
            HostSpeedChecker.logServerHosts.add("irl.loghost.example");
            HostSpeedChecker.logServerHosts.add("uk.loghost.example");
            HostSpeedChecker.logServerHosts.add("fra.loghost.example");
            HostSpeedChecker.logServerHosts.add("se.loghost.example");
            HostSpeedChecker.logServerHosts.add("me.loghost.example");
        }
    }

}
