/*
 * Checks that events logged through CommonLogger reach the StandInServer's "log" list with the
 * fields they carry, that an event logged while the server is stopped is sent exactly once after
 * it comes back, and that the logTypes meta-data decides whether events go to the server at all.
 * Each test gets a server from AppDriver.startServer, runs the app through its splash with
 * AppDriver.startApp, and then reads what the server received. It either polls with waitFor until
 * a named event arrives, or counts with count once enough time has passed. Every server is stopped
 * in a finally block, or on its own path, so none outlives its test.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import app.analytics.AnalyticsManager;
import app.log.CommonLogger;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The Robolectric application, which is also what the app's singletons receive when the tests
     * call them.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventReachesLogServerWithItsFields() throws Exception {
        // 8388 is only handed on as startServer's ssrPort. startServer also makes the JVM trust
        // the server's key and points the app's API and log hosts at it.
        StandInServer server = AppDriver.startServer(8388);
        try {
            // Running the splash to its next screen means launch-time logging, including the
            // app_launch event counted below, has already happened before the test's own event.
            AppDriver.startApp();
            CommonLogger.getInstance().logEvent(context, "analytics_test");
            JSONObject event = waitFor(server, "analytics_test");
            assertEquals("secure.vpn.main", event.getString("package"));
            assertEquals("1.0", event.getString("event_version"));
            assertEquals("en-US", event.getString("lang"));
            // Only presence is checked here, because these values come from the Robolectric device
            // rather than from the test.
            assertTrue(event.has("net_type") && event.has("event_device") && event.has("os_version") && event.has("uid"));
            assertEquals(1, count(server, "app_launch")); // logged before the splash's delayed Facebook init
        } finally {
            server.stop();
        }
    }

    @Test
    public void eventFailingWhileServerDownIsSentOnceWithNextEvent() throws Exception {
        StandInServer server = AppDriver.startServer(8388);
        AppDriver.startApp();
        // The server stops after startup, so the next event's send finds nothing listening on the
        // log host.
        server.stop();
        CommonLogger.getInstance().logEvent(context, "while_down");
        // One second of app time, with as much real time, lets the failed send be attempted while
        // the port is closed.
        AppDriver.run(1000);
        // A new server on the same port, so the log host the app already uses (localhost:port)
        // reaches it again without calling useHosts.
        server = new StandInServer(server.getPort(), Paths.get("stubs/server/servers.json"), "localhost", 8388);
        try {
            CommonLogger.getInstance().logEvent(context, "server_back");
            waitFor(server, "server_back");
            // The extra half second gives a second copy of while_down time to arrive, so that a
            // count of exactly 1 rules out a duplicate resend.
            AppDriver.run(500);
            assertEquals(1, count(server, "while_down"));
        } finally {
            server.stop();
        }
    }

    /**
     * GameSdk.init runs once per JVM, so the test runs AnalyticsManager.init, the splash's path,
     * again over the manifest meta-data Robolectric holds, changed, and then restored.
     */
    @Test
    public void logTypesWithout4SendNothingToServer() throws Exception {
        StandInServer server = AppDriver.startServer(8388);
        try {
            AppDriver.startApp();
            // The meta-data Bundle that Robolectric serves for this package; AnalyticsManager.init
            // reads logTypes from it when it is run again below.
            Bundle meta = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
            meta.putString("logTypes", "1_2_3");
            AnalyticsManager.getInstance().init(context);
            CommonLogger.getInstance().logEvent(context, "not_for_server");
            meta.putString("logTypes", "1_2_3_4");
            AnalyticsManager.getInstance().init(context);
            CommonLogger.getInstance().logEvent(context, "for_server");
            waitFor(server, "for_server");
            // waitFor for the later event gives the earlier one the same time to arrive; a count
            // of 0 therefore shows it was never sent.
            assertEquals(0, count(server, "not_for_server"));
        } finally {
            server.stop();
        }
    }

    /**
     * Polls up to 50 rounds, each of 100 ms app time and 100 ms real sleep, so about 5 s in all.
     * Each round rescans the whole received list and returns the first event whose event_name
     * matches. Otherwise it fails with an AssertionError that names the event.
     */
    private static JSONObject waitFor(StandInServer server, String name) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (JSONObject event : server.received("log")) {
                if (name.equals(event.getString("event_name"))) {
                    return event;
                }
            }
            AppDriver.run(100);
        }
        throw new AssertionError(name + " did not reach the log server");
    }

    /**
     * Counts matches in what has arrived so far, without waiting, so callers first wait with
     * waitFor or AppDriver.run.
     */
    private static int count(StandInServer server, String name) throws Exception {
        int n = 0;
        for (JSONObject event : server.received("log")) {
            n += name.equals(event.getString("event_name")) ? 1 : 0;
        }
        return n;
    }
}
