/*
 * Exercises the home screen's side drawer and the rating prompt that comes with connecting. The
 * drawer test opens and closes the drawer, checks the account id, the pages and store links its
 * items open, and that sent feedback reaches the server's info list. The prompt test saves a first
 * disconnect, moves that saved time three days back, and checks that the next connect shows the
 * stars and that the fifth star opens the store and closes the prompt. Setup starts both servers,
 * runs the app to home and consumes the push offer it opens; teardown stops the tunnel, unhooks
 * the home screen from VpnClient and stops the servers.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import app.core.AppState;
import secure.vpn.main.ui.view.activity.FeedBackUI;
import secure.vpn.main.ui.view.activity.MainActivity;
import secure.vpn.main.ui.view.activity.StarIconView;
import secure.vpn.main.ui.view.activity.VIPActivity;
import standin.SsrServer;
import standin.StandInServer;
import tunnel.VpnClient;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private SsrServer ssr;
    private StandInServer server;
    private Activity home;

    @Before
    public void startApp() throws Exception {
        // Permission not granted yet, so the first connect asks for it.
        ShadowVpnService.setPrepareResult(new Intent());
        ssr = new SsrServer(0, "secure-vpn");
        server = AppDriver.startServer(ssr.getPort());
        home = AppDriver.startApp();
        AppDriver.nextActivity(1000); // the push offer
    }

    @After
    public void stopServers() throws Exception {
        VpnClient.stop();
        AppDriver.run(300);
        VpnClient.unregister((MainActivity) home); // as its onDestroy does: the next test's screen gets the tunnel's news
        ssr.stop();
        server.stop();
    }

    /** Taps a view of the home screen, which takes one tap a second, and returns what it started. */
    private Intent tap(int id) throws Exception {
        // 1.1 s first for the button's one-tap-a-second guard, then 500 ms for the click's work.
        // The result is the next start recorded on home, or null if it recorded none.
        AppDriver.run(1100);
        home.findViewById(id).performClick();
        AppDriver.run(500);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerShowsIdItemsOpenTheirPagesAndFeedbackIsUploaded() throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_main_layout);
        tap(R.id.iv_draw_open);
        // The click only starts the drawer's move, and settle finishes it.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("ID:10001", ((TextView) home.findViewById(R.id.tv_main_menu_acc_id)).getText().toString());
        tap(R.id.iv_menu_back);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        Intent vip = tap(R.id.ll_main_menu_item_premium);
        assertEquals(VIPActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("left", vip.getStringExtra("page_from"));
        // Both items open the app's own store page through an ACTION_VIEW market link.
        for (int item : new int[]{R.id.ll_main_menu_item_rate, R.id.ll_main_menu_item_upgrade}) {
            Intent store = tap(item);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=secure.vpn.main", store.getDataString());
        }

        Intent page = tap(R.id.ll_main_menu_item_feedback);
        assertEquals(FeedBackUI.class.getName(), page.getComponent().getClassName());
        // The feedback page is built from the intent the drawer started, so it receives the extras
        // the drawer gave it.
        Activity feedback = Robolectric.buildActivity(FeedBackUI.class, page).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Fast in Japan");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertTrue(feedback.isFinishing());
        // One second lets the upload reach the server's info list before the check.
        AppDriver.run(1000);
        assertTrue(server.received("info").toString().contains("\"feedback\":\"Fast in Japan\""));
    }

    @Test
    public void reviewPromptShowsThreeDaysAfterFirstDisconnectAndRatingOpensStore() throws Exception {
        AppState.disconnectReported = false; // as in a new process
        // Connect, allow the VPN, then disconnect, which saves the first disconnect's time;
        // connecting again right away must show no prompt.
        tap(R.id.ll_main_button);
        AppDriver.answerVpnPermission(home, Activity.RESULT_OK);
        AppDriver.run(500);
        tap(R.id.ll_main_button); // disconnects: the first disconnect's time is saved
        tap(R.id.ll_main_button);
        assertTrue(VpnClient.isConnected());
        assertNull(reviewStars());

        SharedPreferences saved = home.getSharedPreferences("user_disconnect_times_file", Context.MODE_PRIVATE);
        // The saved time is a millisecond timestamp stored as a string; this connect and
        // disconnect must have saved it already.
        long disconnected = Long.parseLong(saved.getString("last_show_review_time_key", ""));
        // 259,200,000 ms is 3 × 24 × 3,600,000, so moving the saved time back by it makes now
        // three days later.
        saved.edit().putString("last_show_review_time_key", String.valueOf(disconnected - 259200000L)).commit(); // three days on
        tap(R.id.ll_main_button);
        tap(R.id.ll_main_button);
        assertTrue(VpnClient.isConnected());
        // Showing the prompt stores a later time, so the next prompt is due three days after this
        // one.
        assertTrue(Long.parseLong(saved.getString("last_show_review_time_key", "")) > disconnected); // the next in three days
        StarIconView stars = reviewStars();
        // A touch at x = width − 1, y = 1 falls on the last of the stars, the fifth; the arguments
        // are downTime, eventTime, action, x, y and metaState.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=secure.vpn.main", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Robolectric draws no views, and drawing is what moves the drawer (computeScroll). */
    private static void settle(DrawerLayout drawer) throws Exception {
        // computeScroll moves the drawer's scroller one step, and the run lets its posted
        // callbacks finish.
        drawer.computeScroll();
        AppDriver.run(100);
    }

    /**
     * Null unless the latest dialog is showing and the first child of its content view has a
     * StarIconView as its third child. Any other dialog also gives null, which is what lets the
     * earlier check prove that no prompt appeared.
     */
    private static StarIconView reviewStars() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup prompt = dialog == null || !dialog.isShowing() ? null : (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return prompt != null && prompt.getChildAt(2) instanceof StarIconView ? (StarIconView) prompt.getChildAt(2) : null;
    }
}
