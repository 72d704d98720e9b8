package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.channeltype.applovin.AppLovinChannel;
import com.tencent.ads.infos.AdListener;
import com.tencent.ads.models.AdConfig2.AdType;
import com.tencent.ads.models.AdPositionData;
import com.tencent.ads.models.ChannelEntry;
import com.tencent.ads.toolbiz.AdConfigManager;

import app.base.vpn.service.manager.FreeTimeManager;
import app.main.account.manager.UserManager;
import app.sdk.GameSdk;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void rewardVideoFromFreeTimeRowPaysOnce() throws Exception {
        Activity home = AppDriver.startApp();
        for (int i = 0; i < 50 && !GameSdk.isVideoReady(); i++) {
            AppDriver.run(100);
        }
        long before = FreeTimeManager.getInstance().getRemaining();
        home.findViewById(R.id.ll_free_time_layout).performClick();
        AppDriver.run(2000);
        assertEquals(before + UserManager.getInstance().getConfig(home).getRewardTime(), FreeTimeManager.getInstance().getRemaining());
    }

    @Test
    public void unknownPositionLimitProbabilityAndCooldownsStopAShow() throws Exception {
        Activity home = AppDriver.startApp();
        assertEquals("no data 0", show(home, 99));
        AdPositionData interstitial = AdConfigManager.getInstance().getPositionData(10);
        interstitial.probability = 0;
        assertEquals("no data 0", show(home, 10));
        interstitial.probability = 1000;
        // AppLovin, last in the trial order, is moved first: the mediation shows its ad.
        List<ChannelEntry> trial = AdConfigManager.getInstance().getConfigs().get(AdType.AD).getChannels();
        Collections.rotate(trial, 1);
        assertTrue(AppLovinChannel.getInstance().isReady(AdType.AD));
        assertEquals("success 0", show(home, 10));
        Collections.rotate(trial, -1);
        interstitial.maxPlayTime = AdConfigManager.getInstance().getPlayCount(10);
        assertEquals("limit 0", show(home, 10));
        interstitial.maxPlayTime = 0;
        AppDriver.run(2000); // AdController's 2 s lock against double taps
        GameSdk.lastRewardType = 60;
        assertEquals("cooldown 0", show(home, 10));
        GameSdk.lastRewardType = -1;
        AppDriver.run(2000);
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
        ChannelManager.register(AdType.Video, ChannelType.applovin);
        ChannelManager.startChannel(AdType.Video);
        AppDriver.run(300);
        assertEquals(Arrays.asList(ChannelType.applovin), ChannelManager.channelsByType.get(AdType.Video));
        AppDriver.run(10000);
        assertTrue(ChannelManager.channelsByType.get(AdType.Video).isEmpty());
    }

    /** Asks GameSdk for the position's ad; gives the last callback the request heard. */
    private static String show(Activity activity, int position) throws Exception {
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
        AppDriver.run(300);
        return heard[0];
    }
}
