/*
 * Reads and writes the reward-video count directly in SharedPreferences on each call and caches
 * nothing. It reaches the preferences through ContextInstaller, so install must have run before
 * either method is called. An unset count reads as 0.
 */
package app.core.common.launch.manager;

import android.content.Context;

import app.boot.ContextInstaller;

/**
 * The count of reward videos the user has watched, kept in SharedPreferences.
 */
public class RewardRecord {
    private static RewardRecord instance;

    private RewardRecord() {
    }

    public static RewardRecord getInstance() {
        if (instance == null) {
            instance = new RewardRecord();
        }
        return instance;
    }

    public int getCount() {
        return ContextInstaller.getApplication().getSharedPreferences("reward_record_file", Context.MODE_PRIVATE)
                .getInt("reward_count_key", 0);
    }

    public void setCount(int count) {
        ContextInstaller.getApplication().getSharedPreferences("reward_record_file", Context.MODE_PRIVATE)
                .edit().putInt("reward_count_key", count).commit();
    }
}
