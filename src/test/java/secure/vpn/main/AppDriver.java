/*
 * Helpers the tests call in a fixed order: startServer (or useHosts with trustStandIn) before
 * startApp, then run, nextActivity, answerVpnPermission, resume and destroy to move the app
 * forward. run is the only place that advances the main looper's clock and starts the services the
 * app asked for, and the other helpers advance time only by calling it. Activities built by
 * nextActivity are kept in CONTROLLERS, so resume and destroy can later drive their lifecycle
 * through the same controller.
 */
package secure.vpn.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileInputStream;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.launch.HostSpeedChecker;
import secure.vpn.main.ui.view.activity.SplashActivity;
import standin.StandInServer;

/**
 * Drives the app in Robolectric as a device would: runs the main looper with the clock and waits
 * for the activities the app starts, so that work on background threads can finish.
 */
public class AppDriver {
    /**
     * Keyed by activity instance and filled only by nextActivity; entries are never removed. The
     * splash built in startApp is not in it, and for any activity that is absent, get returns null
     * and resume or destroy throw a NullPointerException.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** Brings back a screen the app opened, as when the screen above it closes. */
    public static void resume(Activity activity) {
        // Pausing first makes the app see the same onPause then onResume pair it gets when a
        // screen above closes, so its resume-time work runs again.
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Ends a screen the app opened, as the system does when it closes it. */
    public static void destroy(Activity activity) {
        // The entry stays in CONTROLLERS after the activity is destroyed.
        CONTROLLERS.get(activity).pause().stop().destroy();
    }

    /** Points the app's API and log hosts at the host:port the system properties give, if any. */
    public static void useHosts(String apiHost, String logHost) {
        // Either host may be null, as it is when LaunchApp passes a system property that is not
        // set; that host then keeps the app's own default.
        if (apiHost != null) {
            HostSpeedChecker.defaultHost = apiHost;
        }
        if (logHost != null) {
            HostSpeedChecker.defaultLogHost = logHost;
        }
    }

    /** Starts the stand-in API and log server on a free port, trusted and used by the app. */
    public static StandInServer startServer(int ssrPort) throws Exception {
        // Port 0 lets the server pick a free port, which getPort reports afterwards; ssrPort and
        // the servers.json stub are passed through to the server.
        StandInServer server = new StandInServer(0, Paths.get("stubs/server/servers.json"), "localhost", ssrPort);
        trustStandIn();
        // The API and log hosts point at the same server, e.g. "localhost:40123" for both.
        useHosts("localhost:" + server.getPort(), "localhost:" + server.getPort());
        return server;
    }

    /** Makes the JVM trust the stand-in's key (target/stand-in/truststore.p12). */
    public static void trustStandIn() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stand-in/truststore.p12")) {
            trust.load(in, "changeit".toCharArray());
        }
        // The trust managers are built only from this store, so new HttpsURLConnection sockets
        // accept only certificates it vouches for. The setting is global to the JVM and is never
        // undone.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean the client offers no certificate of its own; a null random source
        // leaves the default in place.
        context.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * Runs the main looper for ms of app time while as much real time passes, and runs the
     * services the app starts, as the system would.
     */
    public static void run(long ms) throws Exception {
        // Time moves in 100 ms steps, so ms is rounded up: run(150) runs two steps, that is 200
        // ms, and an ms of 0 or less runs nothing.
        for (long t = 0; t < ms; t += 100) {
            // Advances the paused main looper's clock by 100 ms and runs the tasks that fall due
            // in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            // Drains every service start recorded so far, including any started by a service
            // created in this same loop.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    continue; // another package's service
                }
                // Each intent gets a new service instance, with flags 0 and start id 1. Services
                // built here are never stopped or destroyed.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            // The real sleep lets background threads (network, tunnel) progress as much as the
            // app's clock has moved.
            Thread.sleep(100);
        }
    }

    /**
     * Answers the VPN permission dialog the app opened from home, if it opens one within 4 s; an
     * allowed VPN stays allowed.
     */
    public static void answerVpnPermission(Activity home, int result) throws Exception {
        ShadowActivity.IntentForResult asked = null;
        // Up to 40 rounds of 100 ms, so 4 s. Each call consumes one recorded start, so plain
        // starts are skipped and the search goes on to a start that asked for a result.
        for (int i = 0; i < 40 && (asked == null || asked.requestCode < 0); i++) { // < 0: a plain start
            run(100);
            asked = shadowOf(home).getNextStartedActivityForResult();
        }
        // No request within 4 s, for example because the VPN is already allowed: nothing is
        // answered.
        if (asked == null) {
            return;
        }
        // Delivers the answer to the home screen as the system dialog would.
        shadowOf(home).callOnActivityResult(asked.requestCode, result, null);
        if (result == Activity.RESULT_OK) {
            // A null prepare result makes later permission checks report the VPN as allowed, so
            // later connects ask nothing. After RESULT_CANCELED the next connect asks again.
            ShadowVpnService.setPrepareResult(null);
        }
    }

    /** Starts the app from its launcher; returns the screen the splash opens, the splash destroyed. */
    public static Activity startApp() throws Exception {
        // Empties the queue, so that nextActivity cannot return a screen recorded by an earlier
        // start in the same JVM.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens a previous start opened
        }
        // setup() creates, starts and resumes the splash.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits up to 10 s; if the splash opens nothing in that time, next is null and null is
        // returned.
        Activity next = nextActivity(10000);
        // The splash is destroyed only after its successor exists, so none of the work it posted
        // is cut short before the handover.
        splash.destroy();
        return next;
    }

    /** Runs the app until it starts an activity, then creates, starts and resumes that one. */
    public static Activity nextActivity(long timeoutMs) throws Exception {
        // Each round costs 100 ms of app time and 100 ms of real time through run, and the timeout
        // is rounded up the same way.
        for (long t = 0; t < timeoutMs; t += 100) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as an ACTION_VIEW store link, are consumed and
            // skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Built from the started intent, so the new activity receives its extras.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                CONTROLLERS.put(controller.get(), controller);
                return controller.get();
            }
            run(100);
        }
        // Callers treat null as "no new screen"; LaunchApp's loop stops on it.
        return null;
    }
}
