/*
 * Robolectric tests of the app's paid and rewarded paths, driven through real activities and
 * clicks. The first test checks that the push offer opens after the first start, pages on its own,
 * closes, and does not return on a later start. It also checks that an unpaid subscription leaves
 * status -1 with a pay-failed toast. The second connects the VPN to a local SSR server, pays for
 * the weekly product, and expects status 100, all pay pages closed, the free-time bar hidden and
 * its countdown frozen, with the tunnel still up. The third checks which page follows the video
 * button when no reward video is ready.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.toolbiz.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.vpn.service.manager.FreeTimeManager;
import app.channel.ChannelConfig;
import app.core.common.launch.manager.RewardRecord;
import app.launch.NetControlManager;
import app.launch.VpnMainController;
import secure.vpn.main.ui.view.activity.PushOfferActivity;
import secure.vpn.main.ui.view.activity.VIPActivity;
import standin.SsrServer;
import standin.StandInServer;
import tunnel.VpnClient;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void pushOfferOncePerInstallAndUnpaidSubscribeShowsPayFailed() throws Exception {
        Activity home = AppDriver.startApp();
        Activity offer = AppDriver.nextActivity(1000);
        assertTrue(offer instanceof PushOfferActivity);
        AppDriver.run(3500);
        // After 3500 ms with no touch, the pager must have moved from the first page to index 1.
        assertEquals(1, ((ViewPager) offer.findViewById(R.id.push_offer_view_pager)).getCurrentItem());
        offer.findViewById(R.id.push_offer_closed_button).performClick();
        assertTrue(offer.isFinishing());

        home.findViewById(R.id.iv_main_title_vip).performClick();
        Activity vip = AppDriver.nextActivity(1000);
        vip.findViewById(R.id.action_plan_2).performClick();
        vip.findViewById(R.id.sub_action).performClick();
        AppDriver.run(500);
        // The purchase flow ends not paid, so the app must toast pay-failed, keep status -1 and
        // leave the VIP page open.
        assertEquals(home.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, NetControlManager.getInstance().getStatus());
        assertFalse(vip.isFinishing());

        // A second start in the same install must not open the push offer again.
        AppDriver.startApp();
        AppDriver.run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseWhileConnectedMakesUserVipStopsFreeTimeAndClosesPayPages() throws Exception {
        // Port 0 gives the SSR server a free port, and that port is handed to the API server the
        // app talks to.
        SsrServer ssr = new SsrServer(0, "secure-vpn");
        StandInServer server = AppDriver.startServer(ssr.getPort());
        try {
            Activity home = AppDriver.startApp();
            Activity offer = AppDriver.nextActivity(1000);
            AppDriver.run(1100);
            home.findViewById(R.id.ll_main_button).performClick();
            AppDriver.answerVpnPermission(home, Activity.RESULT_OK);
            AppDriver.run(500);
            // Remaining time is read, then read again 1000 ms later; a smaller value shows the
            // free-time countdown runs while connected.
            long left = FreeTimeManager.getInstance().getRemaining();
            AppDriver.run(1000);
            assertTrue(VpnClient.isConnected() && FreeTimeManager.getInstance().getRemaining() < left);

            VpnMainController.getInstance().openVideoConfirm(2);
            Activity video = AppDriver.nextActivity(1000);
            home.findViewById(R.id.iv_main_title_vip).performClick();
            Activity vip = AppDriver.nextActivity(1000);
            assertTrue(vip instanceof VIPActivity);
            // Status is forced back to -1, so that only the purchase below can raise it to 100.
            NetControlManager.getInstance().setStatus(-1);
            // Marks the next flow for vpnsubweek as paid; plan 1 must map to that product, or the
            // flow ends unpaid and the status check fails.
            BillingClient.payNext("vpnsubweek");
            vip.findViewById(R.id.action_plan_1).performClick();
            vip.findViewById(R.id.sub_action).performClick();
            AppDriver.run(500);
            assertEquals(100, NetControlManager.getInstance().getStatus());
            assertTrue(offer.isFinishing() && video.isFinishing() && vip.isFinishing());
            assertEquals(View.GONE, home.findViewById(R.id.ll_free_time_layout).getVisibility());
            left = FreeTimeManager.getInstance().getRemaining();
            AppDriver.run(3000);
            // As VIP the countdown must stop: 3000 ms later the remaining time is unchanged.
            assertEquals(left, FreeTimeManager.getInstance().getRemaining());
            assertTrue(VpnClient.isConnected());
        } finally {
            // Status is reset and the tunnel stopped before the servers, with 300 ms between, so
            // the next test does not start as VIP.
            NetControlManager.getInstance().setStatus(-1);
            VpnClient.stop();
            AppDriver.run(300);
            ssr.stop();
            server.stop();
        }
    }

    @Test
    public void videoButtonWithNoReadyVideoRetriesThenOpensType4BelowLimitElse3() throws Exception {
        AppDriver.startApp();
        AppDriver.nextActivity(1000);
        ChannelConfig config = NetControlManager.getInstance().getConfig(RuntimeEnvironment.getApplication());
        int limit = config.getRewardLimit();
        // no network is asked for reward videos, so none is ready
        AdTypeConfig videos = AdConfigManager.getInstance().getConfigs().remove(AdTypeConfig.AdType.Video);
        try {
            long left = FreeTimeManager.getInstance().getRemaining();
            // For a limit of 3, a count of 2 leads to page 4 and the count becomes 3; a count of 3
            // then leads to page 3.
            assertEquals(4, pageAfterVideoButton(limit - 1));
            // the count goes up by one and the time that page 4 tells of is granted
            assertEquals(limit, RewardRecord.getInstance().getCount());
            assertEquals(left + config.getRewardSeconds(), FreeTimeManager.getInstance().getRemaining());
            assertEquals(3, pageAfterVideoButton(limit));
        } finally {
            // The removed video config is put back even on failure, because the ad config manager
            // is shared with later tests.
            AdConfigManager.getInstance().getConfigs().put(AdTypeConfig.AdType.Video, videos);
        }
    }

    /**
     * Sets the reward count, opens the video confirm page of kind 2, and presses the button
     * holding the yes-video text. It then returns the page_type extra of the activity opened next,
     * or 0 if that activity has none. The confirm page must still be open after 2500 ms and must
     * finish once the next page is opened.
     */
    private static int pageAfterVideoButton(int rewardCount) throws Exception {
        RewardRecord.getInstance().setCount(rewardCount);
        VpnMainController.getInstance().openVideoConfirm(2);
        Activity page = AppDriver.nextActivity(1000);
        ((View) withText(page.getWindow().getDecorView(), page.getString(R.string.common_yes_video)).getParent()).performClick();
        AppDriver.run(2500);
        assertFalse(page.isFinishing());
        Activity next = AppDriver.nextActivity(1000);
        assertTrue(page.isFinishing());
        return next.getIntent().getIntExtra("page_type", 0);
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text; returns null
     * when none matches. contentEquals compares any CharSequence, such as styled text, by its
     * characters.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition also guards against non-groups, so a plain View runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
