/*
 * Keeps two small records in private SharedPreferences files: a boolean flag set by
 * markFbGroupJoined, and a saved timestamp that showReviewIfDue reads to decide when
 * LocaleUtils.showReview is called again.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.vpn.main.util.locale.LocaleUtils;

public class FeedbackPrompt {
    private static FeedbackPrompt instance;
    private FeedbackPrompt(){

    }
    /**
     * Created lazily on first call. The object holds no fields, so callers share a helper whose
     * only state lives in SharedPreferences.
     */
    public static FeedbackPrompt getInstance(){
        if(instance == null){
            instance = new FeedbackPrompt();
        }
        return instance;
    }

    public void markFbGroupJoined(Activity activity){
        // commit() writes synchronously, so the flag is on disk when this returns.
        activity.getSharedPreferences("goto_fb_group_file", Context.MODE_PRIVATE)
                .edit().putBoolean("goto_fb_group_key",true).commit();
    }

    // Shows the review prompt again once three days have passed since it was last shown
    public void showReviewIfDue(Activity activity) {
        SharedPreferences share_preferences = activity.getSharedPreferences("user_disconnect_times_file", Context.MODE_PRIVATE);
        String last_show_time = share_preferences.getString("last_show_review_time_key","");
        // With no timestamp stored, the method neither shows the prompt nor writes one.
        if(!"".equals(last_show_time)){
            // A stored value that is not a plain decimal number makes parseLong throw
            // NumberFormatException.
            long show_disconnect_dialog_timestamp = Long.parseLong(last_show_time);
            // 259200000 ms = 3 × 86400000. The new time is committed before the prompt opens, so a
            // second call inside the window does nothing.
            if(System.currentTimeMillis() - show_disconnect_dialog_timestamp >= 259200000L){
                SharedPreferences.Editor editor = share_preferences.edit();
                editor.putString("last_show_review_time_key",String.valueOf(System.currentTimeMillis()));
                editor.commit();
                LocaleUtils.showReview(activity);
            }
        }
    }


}
