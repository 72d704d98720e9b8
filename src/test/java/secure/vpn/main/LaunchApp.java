/*
 * Walks the app as a returning user on a known device id, printing and saving each screen through
 * show. launch sets the hosts, device id, new_user preference and debug flag before the splash is
 * built, then takes screens from nextActivity until none opens within launch.waitMs. It keeps the
 * MainActivity it meets as home and closes the push offer back onto it. The tour helpers then run
 * in a fixed order, because later ones rely on earlier state: store empties the free time that
 * review refills, and review needs the disconnect time saved by connect. Tour steps wait 1.1 s
 * before tapping home for the button's one-tap-a-second guard. show first flushes new ad log lines
 * through printAdLog, whose static cursor makes each line print once.
 */
package secure.vpn.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.ads.pay.DebugLogger;
import app.base.vpn.service.manager.FreeTimeManager;
import app.launch.NetControlManager;
import secure.vpn.main.ui.view.activity.MainActivity;
import secure.vpn.main.ui.view.activity.PushOfferActivity;
import secure.vpn.main.ui.view.activity.SplashActivity;
import tunnel.VpnClient;

/**
 * Starts the app from its launcher and follows the screens it opens: prints each screen's class
 * and visible texts and saves target/screens/<Activity>.png. Run by the README's start command,
 * not by the test run; -Dapi.host and -Dlog.host (host:port) point the app at the stand-in server.
 * The device has run the app before, so the home screen runs its ad loop (a first start takes the
 * new user's VIP path, which shows no ads). Then it tours the jobs as a user would: the free-time
 * row, connect and disconnect, the server list (refresh, a pick, a full server), the store, the
 * video-confirm page, the drawer (feedback, rate us) and the review prompt; each action is printed as "-- ...". The ad lines of the app's debug log
 * (channel inits and shows, ad results) are printed as "ad: ...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // A property that is not set stays null, and useHosts then keeps the app's own host.
        AppDriver.useHosts(System.getProperty("api.host"), System.getProperty("log.host"));
        // A device has an id; the stand-in server knows the device by it at the next start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-app-device");
        RuntimeEnvironment.getApplication().getSharedPreferences("new_user", Context.MODE_PRIVATE).edit().putInt("newuser", 1).commit();
        // On as on the developers' test devices (DebugLogger.checkDebugDevice).
        DebugLogger.debugEnabled = true;
        // The splash is shown at once and again after 600 ms, to capture its state before and
        // after its first timers.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        AppDriver.run(600);
        show(screen);
        Activity home = null;
        // launch.waitMs, 5000 by default, bounds the wait for each next screen; the loop ends when
        // nextActivity returns null.
        while ((screen = AppDriver.nextActivity(Long.getLong("launch.waitMs", 5000))) != null) {
            AppDriver.run(1500);
            show(screen);
            // home must already be set when a push offer arrives, since close resumes it.
            if (screen instanceof MainActivity) {
                home = screen;
            } else if (screen instanceof PushOfferActivity) {
                // Three more seconds let the offer's carousel move before its second picture.
                AppDriver.run(3000);
                step("the carousel turned");
                show(screen);
                close(screen, home);
            }
        }
        tapFreeTime(home);
        connect(home);
        serverList(home);
        store(home);
        drawer(home);
        review(home);
    }

    private static void step(String what) {
        System.out.println("-- " + what);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void close(Activity screen, Activity home) {
        // Finishing alone does not bring home back here; resume reruns its pause and resume as the
        // system would.
        screen.finish();
        AppDriver.resume(home);
    }

    /** Connects automatically, watches the free time count down, disconnects. */
    private static void connect(Activity home) throws Exception {
        step("tap connect");
        tap(home, R.id.ll_main_button);
        step("allow the VPN");
        AppDriver.answerVpnPermission(home, Activity.RESULT_OK);
        // 2.5 s for the connection to come up before the screen and any dialog are printed.
        AppDriver.run(2500);
        show(home);
        showDialog();
        // Three seconds of the connected countdown, shown in the free-time text printed below.
        AppDriver.run(3000);
        step("three seconds later");
        System.out.println("   " + ((TextView) home.findViewById(R.id.tv_main_free_time)).getText());
        disconnect(home);
    }

    /** Prints and closes a dialog the app shows, e.g. when no server answers. */
    private static void showDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder texts = new StringBuilder();
            // Texts are read from the dialog's decor view, so its title, message and buttons are
            // all included.
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("== dialog" + texts);
            dialog.dismiss();
        }
    }

    private static void disconnect(Activity home) throws Exception {
        // Only taps when connected, since a tap while idle would start a connection.
        if (VpnClient.isConnected()) {
            AppDriver.run(1100);
            step("tap disconnect");
            tap(home, R.id.ll_main_button);
            AppDriver.run(1000);
            show(home);
        }
    }

    /** Opens the server list, re-pings, picks Japan and connects to it. */
    private static void serverList(Activity home) throws Exception {
        step("open the server list");
        tap(home, R.id.rl_main_country);
        Activity list = AppDriver.nextActivity(2000);
        show(list);
        step("refresh the pings");
        tap(list, R.id.button_title_right_image);
        // Ten seconds give every server's ping time to answer before the list is shown again.
        AppDriver.run(10000);
        show(list);
        step("pick Japan");
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        AppDriver.resume(home);
        AppDriver.run(1100);
        step("tap connect");
        tap(home, R.id.ll_main_button);
        // Asks only if permission is still missing; otherwise answerVpnPermission gives up after 4
        // s.
        AppDriver.answerVpnPermission(home, Activity.RESULT_OK); // asked if not allowed yet
        AppDriver.run(1500);
        show(home);
        disconnect(home);
        AppDriver.run(1100);
        step("pick the UK (full) and tap connect");
        tap(home, R.id.rl_main_country);
        list = AppDriver.nextActivity(2000);
        tap(list, R.id.layout_hidden_server_toggle);
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 4, 4);
        AppDriver.resume(home);
        AppDriver.run(1100);
        tap(home, R.id.ll_main_button);
        // A full server opens a busy page; if none opens within 2 s, whatever dialog showed is
        // printed instead.
        Activity busy = AppDriver.nextActivity(2000);
        if (busy != null) {
            show(busy);
            close(busy, home);
        }
        showDialog();
    }

    /** Opens the VIP page from the crown, chooses each plan and subscribes. */
    private static void store(Activity home) throws Exception {
        AppDriver.run(1100);
        step("tap the crown");
        tap(home, R.id.iv_main_title_vip);
        Activity vip = AppDriver.nextActivity(2000);
        show(vip);
        // Each plan tap updates sub_text, which is printed after each choice.
        for (int plan : new int[]{R.id.action_plan_1, R.id.action_plan_2, R.id.action_plan_3}) {
            tap(vip, plan);
            System.out.println("   chosen: " + ((TextView) vip.findViewById(R.id.sub_text)).getText());
        }
        step("subscribe");
        tap(vip, R.id.sub_action);
        AppDriver.run(1000);
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast() + "; VIP: " + (NetControlManager.getInstance().getStatus() == 100));
        close(vip, home);
        step("free time used up, tap connect");
        // Adds the negative of what is left, leaving 0: with 3600 remaining, addTime(-3600).
        FreeTimeManager.getInstance().addTime(-FreeTimeManager.getInstance().getRemaining());
        tap(home, R.id.ll_main_button);
        // With no free time, connecting opens the video-confirm page instead, if any opens within
        // 2 s.
        Activity confirm = AppDriver.nextActivity(2000);
        if (confirm != null) {
            show(confirm);
            close(confirm, home);
        }
        showDialog();
    }

    /** Opens the drawer, sends feedback, taps rate us and closes the drawer from its back arrow. */
    private static void drawer(Activity home) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_main_layout);
        AppDriver.run(1100);
        step("open the drawer");
        tap(home, R.id.iv_draw_open);
        settle(drawer);
        show(home);
        AppDriver.run(1100);
        step("tap feedback");
        tap(home, R.id.ll_main_menu_item_feedback);
        Activity feedback = AppDriver.nextActivity(2000);
        show(feedback);
        step("type and send");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Fast and simple, thanks");
        tap(feedback, R.id.btn_feedback_send);
        AppDriver.run(1000);
        System.out.println("   page closed: " + feedback.isFinishing());
        AppDriver.resume(home);
        AppDriver.run(1100);
        step("tap rate us");
        tap(home, R.id.ll_main_menu_item_rate);
        printIntent(home);
        AppDriver.run(1100);
        step("tap the back arrow");
        tap(home, R.id.iv_menu_back);
        settle(drawer);
        System.out.println("   drawer open: " + drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** Robolectric draws no views, and drawing is what moves the drawer (computeScroll). */
    private static void settle(DrawerLayout drawer) throws Exception {
        // Unlike DrawerTest's settle, this one waits 500 ms first, so the click's posted work runs
        // before the drawer moves.
        AppDriver.run(500);
        drawer.computeScroll();
        AppDriver.run(100);
    }

    /** The clock moved three days on from the first disconnect: connecting shows the review prompt. */
    private static void review(Activity home) throws Exception {
        step("after a disconnect, the clock moved three days on, connecting shows the review prompt");
        SharedPreferences saved = home.getSharedPreferences("user_disconnect_times_file", Context.MODE_PRIVATE);
        // This needs connect to have saved a disconnect time already; the parse fails if the key
        // was never written.
        long disconnected = Long.parseLong(saved.getString("last_show_review_time_key", ""));
        saved.edit().putString("last_show_review_time_key", String.valueOf(disconnected - 259200000L)).commit();
        // An hour of free time, since store left none.
        FreeTimeManager.getInstance().addTime(3600);
        AppDriver.run(1100);
        tap(home, R.id.rl_main_country);
        ((ListView) AppDriver.nextActivity(2000).findViewById(R.id.listview)).performItemClick(null, 1, 1); // Japan
        AppDriver.resume(home);
        AppDriver.run(1100);
        tap(home, R.id.ll_main_button);
        AppDriver.run(2500);
        // If the connect fails, the dialog that explains it is printed and the tour ends here.
        if (!VpnClient.isConnected()) {
            showDialog();
            return; // the prompt comes with a connection
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        show("ReviewPrompt", prompt.getWindow().getDecorView());
        step("tap the fifth star");
        // The same path DrawerTest.reviewStars uses: the third child of the content view's first
        // child.
        View stars = ((ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // A touch at the right edge, x = width − 1, chooses the fifth star.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        printIntent(home);
        System.out.println("   prompt open: " + prompt.isShowing());
    }

    private static void printIntent(Activity activity) {
        // Takes the next start recorded on the activity, here the store link that was just tapped.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("   opens: " + intent.getAction() + " " + intent.getDataString());
    }

    /** Taps the free-time row as a user would, a little after the screen opened. */
    private static void tapFreeTime(Activity home) throws Exception {
        AppDriver.run(2000);
        step("tap the free-time row");
        home.findViewById(R.id.ll_free_time_layout).performClick();
        // Four seconds let the row's ad flow run before its log lines and the free-time text are
        // printed.
        AppDriver.run(4000);
        printAdLog();
        System.out.println("   " + ((TextView) home.findViewById(R.id.tv_main_free_time)).getText());
    }

    /**
     * Index of the next "Logger" log line not yet examined. It is static, so each line is looked
     * at once across all calls.
     */
    private static int adLogPrinted = 0;

    /** Prints the debug log's new channel init and show lines and ad results (播放广告回调状态). */
    private static void printAdLog() {
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Logger");
        for (; adLogPrinted < log.size(); adLogPrinted++) {
            String line = log.get(adLogPrinted).msg;
            // Keeps lines of the form word, space, Init or Show plus more word characters,
            // optionally followed by a dash and digits (e.g. "abc ShowDone-3"), and also any line
            // starting with the ad-result prefix.
            if (line.matches("\\w+ (Init|Show)\\w+(-\\d+)?|播放广告回调状态.*")) {
                System.out.println(" ad: " + line);
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        printAdLog();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + texts);
        // Before layout the root measures 0, and the picture falls back to 1080 × 1920.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The class's native graphics mode makes draw paint real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The file is named after the screen, so a screen shown more than once keeps only its last
        // picture.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not shown is skipped together with all its children, and texts are
        // collected depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        // Empty texts add nothing; each text goes on its own line, indented by three spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
