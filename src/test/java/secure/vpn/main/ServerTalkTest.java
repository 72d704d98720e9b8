/*
 * Robolectric tests of the app's traffic with local HTTPS servers. A first start signs in and
 * keeps its user id, and once the server marks that id VIP the next start gives status 100. Host
 * choice keeps the old API host while only a silent host is listed, then switches to and saves one
 * that answers. An upload whose reply has no body is sent exactly three times. Each test stops its
 * server in a finally block, so a failed assertion leaves no server running.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import app.launch.HostSpeedChecker;
import app.launch.NetControlManager;
import app.main.account.manager.UserManager;
import app.net.config.ConfigProvider;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTalkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInFromSplashKeepsUserAndVipReplySetsStatus100() throws Exception {
        StandInServer server = AppDriver.startServer(8388);
        try {
            AppDriver.startApp();
            String uid = UserManager.getInstance().getUserId();
            assertEquals(uid, UserManager.getInstance().getUser().getUserId());
            assertFalse(uid.isEmpty());
            // Checked before setVip, so the later status 100 can only come from the server's VIP
            // mark.
            assertFalse(NetControlManager.getInstance().getStatus() == 100);

            server.setVip(uid);
            AppDriver.startApp();
            assertEquals(uid, UserManager.getInstance().getUserId());
            assertEquals(100, NetControlManager.getInstance().getStatus());
        } finally {
            server.stop();
        }
    }

    @Test
    public void hostChoiceTakesAnsweringHostAndSavesIt() throws Exception {
        StandInServer server = AppDriver.startServer(8388);
        try {
            String good = "localhost:" + server.getPort();
            ConfigProvider.getInstance().setApiHost("before");
            // Only localhost:1 is listed, where the test expects nothing to answer, so no host can
            // win.
            HostSpeedChecker.serverHosts.clear();
            HostSpeedChecker.serverHosts.add("localhost:1");
            HostSpeedChecker.logServerHosts.clear();
            HostSpeedChecker.getInstance().checkAllSpeeds();
            AppDriver.run(1000);
            // With no winner, the URL keeps the host set above and no fast host is saved.
            assertEquals("https://before/V1/init", ConfigProvider.getInstance().getServerUrl());
            assertFalse(context.getSharedPreferences("last_fast_host_file", 0).contains("last_fast_host_key"));

            HostSpeedChecker.serverHosts.add(good);
            HostSpeedChecker.logServerHosts.add(good);
            HostSpeedChecker.getInstance().checkAllSpeeds();
            String url = "https://" + good + "/V1/init";
            // Polls in 100 ms steps, up to 100 times, until the log host and the URL both name the
            // answering host, because the speed check ends later than this call.
            for (int i = 0; i < 100 && !(good.equals(ConfigProvider.getInstance().getLogHost()) && url.equals(ConfigProvider.getInstance().getServerUrl())); i++) {
                AppDriver.run(100);
            }
            assertEquals("https://" + good + "/V1/init", ConfigProvider.getInstance().getServerUrl());
            assertEquals(good, ConfigProvider.getInstance().getLogHost());
            // After the API host is reset, getFastHost must return the saved answering host, and
            // the URL must point at it again.
            ConfigProvider.getInstance().setApiHost("before");
            assertEquals(good, HostSpeedChecker.getInstance().getFastHost());
            assertEquals("https://" + good + "/V1/init", ConfigProvider.getInstance().getServerUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadWithEmptyReplyIsTriedThreeTimes() throws Exception {
        HttpsServer empty = HttpsServer.create(new InetSocketAddress(0), 0);
        empty.setHttpsConfigurator(new HttpsConfigurator(StandInServer.makeKey(Paths.get("target", "stand-in"))));
        AppDriver.trustStandIn();
        AtomicInteger tries = new AtomicInteger();
        empty.createContext("/", ex -> {
            tries.incrementAndGet();
            ex.getRequestBody().readAllBytes();
            // A length of -1 sends a 200 with no body, the empty reply that the upload must retry
            // on.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            ConfigProvider.getInstance().setApiHost("localhost:" + empty.getAddress().getPort());
            NetControlManager.getInstance().uploadInfo("", new JSONObject().put("feedback", "hi"), context);
            for (int i = 0; i < 50 && tries.get() < 3; i++) {
                AppDriver.run(100);
            }
            // The extra 500 ms lets a fourth try, if one came, be counted, so the assertion of
            // exactly 3 catches it.
            AppDriver.run(500);
            assertEquals(3, tries.get());
        } finally {
            empty.stop(0);
        }
    }
}
