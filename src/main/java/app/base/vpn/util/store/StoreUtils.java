package app.base.vpn.util.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store listing in the store app.
 */
public class StoreUtils {
    public static void openRating(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Updates come from the same listing. */
    public static void openUpgrade(Activity activity) {
        openRating(activity);
    }
}
