/*
 * Grants the push offer once: the first call finds no stored flag, writes it synchronously with
 * commit and returns true, while every later call, and any call that throws, returns false.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

public class PushOfferManager {
    private static PushOfferManager instance;
    private PushOfferManager() {
    }
    public static PushOfferManager getInstance() {
        if (instance == null) {
            instance = new PushOfferManager();
        }
        return instance;
    }

    public boolean shouldShowPushOffer(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("push_offer_file", Context.MODE_PRIVATE);
            boolean shown = sp.getBoolean("is_show_key", false);

            if (shown) {
                return false;
            }
            sp.edit().putBoolean("is_show_key", true).commit();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
