/*
 * Robolectric tests that start the app through AppDriver, make ad requests through GameSdk, and
 * check each outcome by the callback heard, by counters in channel state or by counting debug-log
 * lines. Several change shared static state, such as debug logging, GameSdk's switches and
 * cooldown fields, and the ad config's lists and limits, and set it back before they end. show
 * waits 300 ms of app time and returns the last callback, or the empty string if none came.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.channeltype.admob.AdmobChannel;
import com.tencent.ads.channeltype.admob.interstitial.AdmobInterstitial;
import com.tencent.ads.channeltype.admob.rewarded.AdmobRewarded;
import com.tencent.ads.channeltype.applovin.AppLovinChannel;
import com.tencent.ads.infos.AdListener;
import com.tencent.ads.models.AdTypeConfig.AdType;
import com.tencent.ads.models.AdPositionData;
import com.tencent.ads.models.ChannelEntry;
import com.tencent.ads.toolbiz.AdConfigManager;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.base.vpn.service.manager.FreeTimeManager;
import app.main.account.manager.UserManager;
import app.sdk.GameSdk;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void rewardVideoFromFreeTimeRowPaysOnce() throws Exception {
        Activity home = AppDriver.startApp();
        // Waits at most 50 steps of 100 ms, 5 s in all, and stops early once a rewarded video is
        // ready.
        for (int i = 0; i < 50 && !GameSdk.isVideoReady(); i++) {
            AppDriver.run(100);
        }
        // Read after loading, so only the reward from the click is measured; a second payout would
        // add the reward time twice.
        long before = FreeTimeManager.getInstance().getRemaining();
        home.findViewById(R.id.ll_free_time_layout).performClick();
        AppDriver.run(2000);
        assertEquals(before + UserManager.getInstance().getConfig(home).getRewardTime(), FreeTimeManager.getInstance().getRemaining());
    }

    @Test
    public void unknownPositionLimitProbabilityAndCooldownsStopAShow() throws Exception {
        Activity home = AppDriver.startApp();
        DebugLogger.debugEnabled = true; // as on the developers' devices: ad results are logged
        // Position 99 has no config entry, so the request ends in no data.
        assertEquals("no data 0", show(home, 99));
        AdPositionData interstitial = AdConfigManager.getInstance().getPositionData(10);
        // With probability 0 the position must also answer no data.
        interstitial.probability = 0;
        assertEquals("no data 0", show(home, 10));
        // Counts position 10's result log lines before a call with no listener, which must add
        // exactly one.
        int noAds = logged("播放广告回调状态：0_10");
        GameSdk.showAd(home, 10, null); // the result is reported without a listener too
        assertEquals(noAds + 1, logged("播放广告回调状态：0_10"));
        // Raised again so the next requests are not stopped by probability.
        interstitial.probability = 1000;
        // AppLovin, last in the trial order, is moved first: the mediation shows its ad.
        List<ChannelEntry> trial = AdConfigManager.getInstance().getConfigs().get(AdType.AD).getChannels();
        // Rotating by 1 moves the last entry to the front; rotating by -1 below puts the list
        // back.
        Collections.rotate(trial, 1);
        assertTrue(AppLovinChannel.getInstance().isReady(AdType.AD));
        assertEquals("success 0", show(home, 10));
        Collections.rotate(trial, -1);
        // A limit equal to the count already played makes the next request hit the limit.
        interstitial.maxPlayTime = AdConfigManager.getInstance().getPlayCount(10);
        assertEquals("limit 0", show(home, 10));
        interstitial.maxPlayTime = 0;
        AppDriver.run(2000); // AdController's 2 s lock against double taps
        // Setting lastRewardType to 60 must make position 10 answer with a cooldown; -1 below
        // clears it.
        GameSdk.lastRewardType = 60;
        assertEquals("cooldown 0", show(home, 10));
        GameSdk.lastRewardType = -1;
        AppDriver.run(2000);
        // lastPlayTime 60 with endTime set to now must put position 20 in cooldown, reported with
        // type 1.
        GameSdk.lastPlayTime = 60;
        GameSdk.endTime = System.currentTimeMillis();
        assertEquals("cooldown 1", show(home, 20));
        GameSdk.lastPlayTime = 0;
    }

    @Test
    public void channelQueueMovesToNextNetworkWhenOneFailsToLoad() throws Exception {
        // IronSource ships no SDK, so it never loads: its init gives up after 10 s and the queue
        // starts the next network, AppLovin.
        ChannelManager.register(AdType.Video, ChannelType.ironsource);
        // Two networks are queued for Video and started in order.
        ChannelManager.register(AdType.Video, ChannelType.applovin);
        ChannelManager.startChannel(AdType.Video);
        AppDriver.run(300);
        // After 300 ms the first network has left the queue, and AppLovin waits next.
        assertEquals(Arrays.asList(ChannelType.applovin), ChannelManager.channelsByType.get(AdType.Video));
        // Past the 10 s give-up, AppLovin has been started too and the queue is empty.
        AppDriver.run(10000);
        assertTrue(ChannelManager.channelsByType.get(AdType.Video).isEmpty());
    }

    @Test
    public void loadingDialogIsReplacedAndItsTimeoutReportedOnce() throws Exception {
        AppDriver.startApp();
        AdChannel.ChannelState video = AdmobChannel.getInstance().getState(AdType.Video);
        GameSdk.adSwitch = "on";
        // A second startLoading must close the first dialog instead of stacking another.
        AdController.startLoading(ChannelType.admob, AdType.Video);
        idle(0);
        Dialog first = ShadowDialog.getLatestDialog();
        AdController.startLoading(ChannelType.admob, AdType.Video);
        idle(0);
        assertFalse(first.isShowing());
        // After 20 s with no load ending, the latest dialog is the closable alert.
        idle(20); // no load ended: the dialog that can be closed
        int errors = video.retryCount;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fifteen more seconds let the timeout be reported; the count must rise by exactly one.
        idle(15);
        assertEquals(errors + 1, video.retryCount);
        // Switched off again, since the switch is static and shared by later tests.
        GameSdk.adSwitch = "off";
    }

    @Test
    public void admobLoadsThatGetNoFillAreRetriedEachMinuteOrReported() throws Exception {
        Activity home = AppDriver.startApp();
        DebugLogger.debugEnabled = true;
        int rewarded = logged("RewardedAd : onAdFailedToLoad");
        int interstitial = logged("OnlineAdmobAd : onAdFailedToLoad");
        // Empty unit ids make every load fail with no fill.
        new AdmobRewarded().initVideo(""); // no unit id: no fill
        new AdmobInterstitial().initInterstitial("");
        // 121 s must show three failed loads per format: the first attempt and one retry each
        // minute.
        idle(121);
        assertEquals(rewarded + 3, logged("RewardedAd : onAdFailedToLoad"));
        assertEquals(interstitial + 3, logged("OnlineAdmobAd : onAdFailedToLoad"));
        AdChannel.ChannelState nativeAds = AdmobChannel.getInstance().getState(AdType.Native);
        int errors = nativeAds.retryCount;
        // With no native unit id, the show fails and counts one error within a second.
        AdmobChannel.getInstance().showNative(home, 0); // the ad config has no native unit id
        idle(1);
        assertEquals(errors + 1, nativeAds.retryCount);
    }

    @Test
    public void pangleLoadsItsNextVideoAfterOneCloses() throws Exception {
        Activity home = AppDriver.startApp();
        DebugLogger.debugEnabled = true;
        List<ChannelEntry> trial = AdConfigManager.getInstance().getConfigs().get(AdType.Video).getChannels();
        List<ChannelEntry> saved = new ArrayList<>(trial);
        // Only Pangle entries stay, so the video must come from Pangle.
        trial.removeIf(entry -> entry.getChannelType() != ChannelType.bu); // Pangle alone, Facebook off
        try {
            int loads = logged("PangleInitVideo + onRewardVideoAdLoad");
            assertEquals("success 1", show(home, 20));
            assertEquals(loads + 1, logged("PangleInitVideo + onRewardVideoAdLoad"));
        } finally {
            trial.clear();
            trial.addAll(saved);
        }
    }

    /** Runs the main looper for the given seconds of app time. */
    private static void idle(long seconds) {
        // Runs every task due within that span, delayed ones included, on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** How many lines of the app's debug log hold the text. */
    private static int logged(String text) {
        int count = 0;
        // Counts every matching line since the log began, so callers compare against a count taken
        // before the action.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** Asks GameSdk for the position's ad; gives the last callback the request heard. */
    private static String show(Activity activity, int position) throws Exception {
        // An array, so the anonymous listener can write the result; a later callback overwrites an
        // earlier one.
        final String[] heard = {""};
        GameSdk.showAd(activity, position, new AdListener() {
            @Override
            public void onLimit(int type) {
                heard[0] = "limit " + type;
            }

            @Override
            public void onSuccess(int type) {
                heard[0] = "success " + type;
            }

            @Override
            public void onNoData(int type) {
                heard[0] = "no data " + type;
            }

            @Override
            public void onCooldown(float leftTime, int type) {
                heard[0] = "cooldown " + type;
            }
        });
        // Gives the request 300 ms of app time; a callback that arrives later is not seen.
        AppDriver.run(300);
        return heard[0];
    }
}
