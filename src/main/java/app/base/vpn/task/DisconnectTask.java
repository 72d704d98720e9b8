/*
 * Stores the current time in milliseconds, as a string, the first time start runs, and leaves it
 * untouched on every later run.
 */
package app.base.vpn.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs on the first disconnect: saves its time, from which FeedbackPrompt counts three days to
 * its first review prompt. A time already saved is kept.
 */
public class DisconnectTask {
    public void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_disconnect_times_file", Context.MODE_PRIVATE);
        // An absent key reads as "", so only the first call writes a value.
        if ("".equals(prefs.getString("last_show_review_time_key", ""))) {
            prefs.edit().putString("last_show_review_time_key", String.valueOf(System.currentTimeMillis())).commit();
        }
    }
}
