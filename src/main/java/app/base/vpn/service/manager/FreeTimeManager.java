/*
 * Keeps the user's remaining free seconds in memory and writes every change through to
 * SharedPreferences. init must run first: it opens the preference file and, only when no value is
 * stored yet, seeds it from the control data's init time, or 0 when there is no config. tick,
 * addTime and save all use prefs and depend on that. getRemaining and getRemainingText read only
 * the in-memory copy.
 */
package app.base.vpn.service.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import app.channel.ChannelConfig;
import app.core.common.launch.manager.RewardRecord;
import app.launch.NetControlManager;

/**
 * The free time, in seconds, that a non-VIP user may stay connected. A new user starts with the
 * control data's user_init_time.
 */
public class FreeTimeManager {
    private static FreeTimeManager instance;
    private SharedPreferences prefs;
    private long remaining;

    private FreeTimeManager() {
    }

    public static FreeTimeManager getInstance() {
        if (instance == null) {
            instance = new FreeTimeManager();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("free_time_file", Context.MODE_PRIVATE);
        if (!prefs.contains("remaining_key")) {
            ChannelConfig config = NetControlManager.getInstance().getConfig(context);
            save(config == null ? 0 : config.getUserInitTime());
        }
        remaining = prefs.getLong("remaining_key", 0);
    }

    /** One second of connected time has passed. */
    public void tick() {
        // Clamped at zero, so ticks after the time has run out keep the value at 0 instead of
        // going negative.
        save(Math.max(0, remaining - 1));
    }

    public long getRemaining() {
        return remaining;
    }

    /** "HH:MM:SS". */
    public String getRemainingText(Context context) {
        // Hours are not wrapped: 3725 seconds gives 01:02:05, and 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", remaining / 3600, remaining / 60 % 60, remaining % 60);
    }

    public void addTime(long seconds) {
        save(remaining + seconds);
    }

    public void recordRewardWatch(Context context) {
        // Adds one to the stored reward count; the free time itself is not changed here.
        RewardRecord.getInstance().setCount(RewardRecord.getInstance().getCount() + 1);
    }

    private void save(long seconds) {
        remaining = seconds;
        // commit writes synchronously, so the value is on disk before the call returns.
        prefs.edit().putLong("remaining_key", seconds).commit();
    }
}
