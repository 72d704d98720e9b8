/*
 * Gives subclasses the display size and integer helpers that turn design or percent values into
 * pixels; the size is read once in onCreate.
 */
package secure.vpn.main.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's screens. Sizes are scaled from a 375 x 667 design, multiplying before
 * dividing, so subclasses must call super.onCreate before they lay out any view.
 */
public class BaseActivity extends Activity {
    protected int screenWidth;
    protected int screenHeight;
    protected final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    protected final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Read once, so a later resize is seen only when onCreate runs again.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    protected int scaleWidth(int n) {
        // Integer math truncates: on a 1080-pixel-wide screen scaleWidth(100) is 108000 / 375 =
        // 288, where dividing first would give 0 * 1080 = 0.
        return n * screenWidth / 375;
    }

    protected int scaleHeight(int n) {
        // Same rule for the design height: with 1920 pixels, scaleHeight(100) is 192000 / 667 =
        // 287.
        return n * screenHeight / 667;
    }

    protected int widthPercent(int percent) {
        // Multiplies first as well: 1080 * 33 / 100 = 356.
        return screenWidth * percent / 100;
    }

    protected int heightPercent(int percent) {
        return screenHeight * percent / 100;
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks the platform's dimension up by name; when it is missing, the id is 0 and the
        // height returned is 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected void applyLayoutParams(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
    }
}
