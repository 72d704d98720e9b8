/*
 * Drives the home screen's connect button against a live SsrServer and the StandInServer, and
 * checks the status text, the number of tunnels and the free-time count after each step. One test
 * walks the connect paths in turn: refused and granted permission, disconnect, cancel during the
 * server pick, free time running out, a refused port, a lost tunnel, cancel while connecting, and
 * the screen ending. The other covers the server list: folding hidden servers, VIP rows, a pick
 * that is reported to the server, and a full server. Static app state survives between tests in
 * one JVM, so setup clears it; teardown stops the tunnel before the servers.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.net.ServerSocket;

import app.base.vpn.service.manager.FreeTimeManager;
import app.launch.ServerListManager;
import secure.vpn.main.ui.view.activity.MainActivity;
import secure.vpn.main.ui.view.activity.ServerBusyActivity;
import secure.vpn.main.ui.view.activity.ServerListActivity;
import secure.vpn.main.ui.view.activity.VIPActivity;
import standin.SsrServer;
import standin.StandInServer;
import tunnel.VpnClient;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private SsrServer ssr;
    private StandInServer server;
    private Activity home;

    @Before
    public void startApp() throws Exception {
        // A non-null prepare intent makes the first connect ask for permission;
        // answerVpnPermission with RESULT_OK clears it.
        ShadowVpnService.setPrepareResult(new Intent()); // the VPN permission is not granted yet
        ServerListManager.getInstance().selectedChannel = null; // no choice from an earlier test
        // The host choices are static too, and are reset so that the connect picks its own server.
        MainActivity.selectedHost = MainActivity.pendingHost = "";
        ssr = new SsrServer(0, "secure-vpn");
        // The StandInServer is given the SSR server's actual port, which is free and chosen at
        // random.
        server = AppDriver.startServer(ssr.getPort());
        home = AppDriver.startApp();
    }

    @After
    public void stopServers() throws Exception {
        // The tunnel stops first, and 300 ms pass so the app handles the disconnect before the
        // servers go away.
        VpnClient.stop();
        AppDriver.run(300);
        ssr.stop();
        server.stop();
    }

    private String status() {
        return ((TextView) home.findViewById(R.id.tv_main_status)).getText().toString();
    }

    private void tapConnect() throws Exception {
        AppDriver.run(1100); // the button takes one tap a second
        home.findViewById(R.id.ll_main_button).performClick();
    }

    @Test
    public void autoConnectCancelFreeTimeAndRefusal() throws Exception {
        tapConnect();
        // A refused permission leaves the status idle with no tunnel opened.
        AppDriver.answerVpnPermission(home, Activity.RESULT_CANCELED);
        AppDriver.run(200);
        assertEquals(home.getString(R.string.status_idle), status());
        assertEquals(0, ssr.tunnels());

        tapConnect();
        AppDriver.answerVpnPermission(home, Activity.RESULT_OK);
        AppDriver.run(500);
        assertEquals(home.getString(R.string.status_connected), status());
        assertEquals(1, ssr.tunnels());
        // With no server chosen, the connect picks one by itself, and the channel for the host it
        // chose is a non-VIP one (getIsVip 0).
        assertEquals(0, ServerListManager.getInstance().findByHost(MainActivity.currentHost).getIsVip());

        tapConnect(); // disconnects
        AppDriver.run(500);
        assertFalse(VpnClient.isConnected());
        assertEquals(home.getString(R.string.status_idle), status());

        tapConnect(); // the best server is picked a second later
        Thread.sleep(1100); // the button takes a tap again; the app's clock stands still
        home.findViewById(R.id.ll_main_button).performClick(); // offers to cancel
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppDriver.run(2000);
        assertEquals(home.getString(R.string.status_idle), status());
        // The tunnel count is still 1 from the earlier connect, so the cancelled attempt never
        // opened one.
        assertEquals(1, ssr.tunnels());

        // Sets the remaining free time to exactly 4: with 3600 left, addTime(-3596). The 2 s and
        // 3.5 s runs that follow use it up, and the tunnel drops at 0.
        FreeTimeManager.getInstance().addTime(4 - FreeTimeManager.getInstance().getRemaining());
        tapConnect();
        AppDriver.run(2000);
        assertTrue(VpnClient.isConnected());
        AppDriver.run(3500);
        assertEquals(0, FreeTimeManager.getInstance().getRemaining());
        assertFalse(VpnClient.isConnected());
        assertEquals(home.getString(R.string.status_idle), status());

        // A full hour again, so free time does not end the later steps.
        FreeTimeManager.getInstance().addTime(3600);
        // The port is kept so the new SSR server and the plain ServerSocket below take the same
        // port the app already knows.
        int port = ssr.getPort();
        ssr.stop(); // refused
        tapConnect();
        AppDriver.run(2000);
        assertEquals(home.getString(R.string.status_idle), status());

        ssr = new SsrServer(port, "secure-vpn"); // back: the next tap connects
        tapConnect();
        AppDriver.run(2000);
        assertEquals(home.getString(R.string.status_connected), status());
        assertEquals(1, ssr.tunnels());
        ssr.stop(); // the tunnel is lost: the countdown stops
        AppDriver.run(500);
        assertEquals(home.getString(R.string.status_idle), status());
        long left = FreeTimeManager.getInstance().getRemaining();
        AppDriver.run(2000);
        // An unchanged count after 2 s of app time shows the countdown stopped with the tunnel.
        assertEquals(left, FreeTimeManager.getInstance().getRemaining());

        try (ServerSocket silent = new ServerSocket(port)) { // accepts, never answers
            tapConnect();
            AppDriver.run(1100);
            home.findViewById(R.id.ll_main_button).performClick(); // while connecting: offers to cancel
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            AppDriver.run(1000);
            assertEquals(home.getString(R.string.status_idle), status());
        }

        // A working server on the same port again; the silent socket was closed by the try block.
        ssr = new SsrServer(port, "secure-vpn");
        tapConnect();
        AppDriver.run(2000);
        assertTrue(VpnClient.isConnected());
        AppDriver.destroy(home); // the countdown ends with the screen
        left = FreeTimeManager.getInstance().getRemaining();
        AppDriver.run(2000);
        // The screen was destroyed while connected, and remaining time stays put afterwards.
        assertEquals(left, FreeTimeManager.getInstance().getRemaining());
    }

    @Test
    public void serverListFoldsPicksAndGuardsFullAndVipServers() throws Exception {
        home.findViewById(R.id.rl_main_country).performClick();
        ServerListActivity list = (ServerListActivity) AppDriver.nextActivity(2000);
        ListView free = list.findViewById(R.id.listview);
        // The list shows 4 servers; the toggle shows 6, so two are hidden by default, and a second
        // tap folds them again.
        assertEquals(4, free.getAdapter().getCount());
        list.findViewById(R.id.layout_hidden_server_toggle).performClick();
        assertEquals(6, free.getAdapter().getCount());
        list.findViewById(R.id.layout_hidden_server_toggle).performClick();
        assertEquals(4, free.getAdapter().getCount());

        ListView vip = list.findViewById(R.id.vip_listview);
        // Tapping a VIP row as a free user opens the VIP page instead of choosing the server.
        vip.performItemClick(null, 0, 0);
        assertTrue(AppDriver.nextActivity(500) instanceof VIPActivity);

        free.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
        AppDriver.resume(home);
        tapConnect();
        AppDriver.answerVpnPermission(home, Activity.RESULT_OK);
        AppDriver.run(500);
        assertEquals(home.getString(R.string.status_connected), status());
        assertEquals("jp1.stand-in", MainActivity.currentHost);
        // The choice is reported to the server both in an info post and as the first connect_log
        // entry.
        assertTrue(server.received("info").toString().contains("\"ip\":\"jp1.stand-in\""));
        assertEquals("jp1.stand-in", server.received("connect_log").get(0).getString("host"));

        home.findViewById(R.id.rl_main_country).performClick();
        list = (ServerListActivity) AppDriver.nextActivity(2000);
        list.findViewById(R.id.layout_hidden_server_toggle).performClick();
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 4, 4); // the full one
        AppDriver.resume(home);
        tapConnect();
        // Connecting to a full server opens ServerBusyActivity rather than a tunnel.
        assertTrue(AppDriver.nextActivity(2000) instanceof ServerBusyActivity);
    }
}
