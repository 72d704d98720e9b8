/*
 * Checks how ChannelConfig and Channel read the server's JSON: present keys overwrite, absent keys
 * keep earlier values or defaults, and odd or out-of-range values fall back. Neither test starts
 * the app; they build the objects directly.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.channel.Channel;
import app.channel.ChannelConfig;
import app.core.AppState;

@RunWith(RobolectricTestRunner.class)
public class ControlDataTest {
    @Test
    public void parseFromMergesPresentKeysAndKeepsTheRest() throws Exception {
        ChannelConfig config = new ChannelConfig();
        config.parseFrom(new JSONObject("{\"user_init_time\":60,\"all_video_time\":900,\"no_loaded_time\":120,"
                + "\"reward_time\":300,\"video_times\":4,\"port\":\"9000\",\"password\":\"pw\",\"method\":\"m\"}"));
        // The second parse carries only reward_time, so every other value must survive from the
        // first.
        config.parseFrom(new JSONObject("{\"reward_time\":600}"));
        assertEquals(60, config.getUserInitTime());
        // The keys map onto differently named getters: all_video_time to getMaxFreeTime,
        // no_loaded_time to getBonusTime, and video_times to getRewardLimit.
        assertEquals(900, config.getMaxFreeTime());
        assertEquals(120, config.getBonusTime());
        assertEquals(600, config.getRewardTime());
        assertEquals(4, config.getRewardLimit());
        // port and password land in static AppState fields rather than in the config, so they
        // outlive this object and carry into other tests.
        assertEquals("9000", AppState.defaultPort);
        assertEquals("pw", AppState.defaultPassword);
    }

    @Test
    public void channelParseFromFallsBackAndReadsProxyAndFull() throws Exception {
        Channel missing = new Channel();
        missing.parseFrom(new JSONObject("{}"), null, false);
        // An empty object gives an empty host and the 0.6 rate.
        assertEquals("", missing.getHost());
        assertEquals(0.6f, missing.getRate(), 0.001);

        Channel vip = new Channel();
        vip.parseFrom(new JSONObject("{\"host\":\"h\",\"is_vip\":1,\"rate\":\"abc\",\"is_proxy\":1,\"proxy_host\":\"p\","
                + "\"proxy_port\":\"1\",\"proxy_password\":\"s\",\"is_full\":1,\"china_server\":1}"), null, false);
        // An unparseable rate with is_vip 1 gives 0.3, not the 0.6 that an absent rate gives.
        assertEquals(0.3f, vip.getRate(), 0.001);
        assertTrue(vip.isProxy());
        assertEquals("p", vip.getProxyHost());
        assertTrue(vip.isFull());
        assertTrue(vip.isChinaServer());

        Channel backup = new Channel();
        // With the third argument true, the rate string "1.5" is parsed, is_proxy 2 counts as no
        // proxy, proxy_host is dropped, and is_full is not taken.
        backup.parseFrom(new JSONObject("{\"rate\":\"1.5\",\"is_proxy\":2,\"proxy_host\":\"p\",\"is_full\":1}"), null, true);
        assertEquals(1.5f, backup.getRate(), 0.001);
        assertFalse(backup.isProxy());
        assertEquals("", backup.getProxyHost());
        assertFalse(backup.isFull());
    }
}
