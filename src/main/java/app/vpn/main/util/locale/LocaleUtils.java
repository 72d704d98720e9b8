/*
 * Static helpers that read the display size, the Android ID and the current locale from an
 * Activity or Context. showReview builds a rating dialog in code and scales its sizes to the
 * screen width. The dialog stacks a close icon, a title and a star bar. Any rating closes it and
 * hands off to StoreUtils.openRating.
 */
package app.vpn.main.util.locale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.channeltype.bitmap.DrawableLoader;

import java.util.Locale;

import app.base.vpn.util.store.StoreUtils;
import secure.vpn.main.R;
import secure.vpn.main.ui.view.activity.StarIconView;

/**
 * Screen, device and language helpers, and the review prompt.
 */
public class LocaleUtils {
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static String getDeviceId(Activity activity) {
        // Returns the value as the system stores it, with no fallback applied.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Language and country, e.g. "zh-CN". */
    public static String getLanguage(Context context) {
        Locale locale;
        // API 24 introduced locale lists, whose first entry is the user's top choice. Older
        // versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // A locale with no country gives a trailing dash, for example "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** The review prompt: a star rating opens the store listing; the close button only closes. */
    public static void showReview(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        // Sizes scale from a 375-pixel-wide design. On a 750-pixel screen, unit is 40, so the
        // padding is 40 on three sides and 80 at the bottom.
        int unit = getScreenWidth(activity) * 20 / 375;
        layout.setPadding(unit, unit, unit, unit * 2);
        ImageView close = new ImageView(activity);
        close.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/review_drawable/review_close.png"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The close icon is 1.5 units square (60x60 on that 750-pixel screen) and sits at the end
        // edge of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unit * 3 / 2, unit * 3 / 2);
        params.gravity = Gravity.END;
        layout.addView(close, params);
        TextView title = new TextView(activity);
        title.setText(R.string.review_title);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF3D4E84);
        title.setPadding(0, unit, 0, unit * 2);
        layout.addView(title);
        StarIconView stars = new StarIconView(activity);
        stars.setPointIntegerMark(true);
        stars.setOnStarChangeListener(new StarIconView.OnStarChangeListener() {
            @Override
            public void onStarChanged(float mark) {
                // Any mark, whatever its value, dismisses the dialog and opens the store; the mark
                // itself is ignored.
                dialog.dismiss();
                StoreUtils.openRating(activity);
            }
        });
        layout.addView(stars);
        dialog.setContentView(layout);
        // The window is 320/375 of the screen width, which is 640 pixels on a 750-pixel screen.
        // Its height wraps the content.
        dialog.getWindow().setLayout(getScreenWidth(activity) * 320 / 375, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
