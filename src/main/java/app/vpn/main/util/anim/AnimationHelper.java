/*
 * Starts either a linear rotation or a translation on a view. Each is set up with a duration, an
 * optional endless repeat and fill-after, then run through View.startAnimation, which replaces any
 * animation already on the view.
 */
package app.vpn.main.util.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The home screen's rotate and slide animations. Both keep the end state.
 */
public class AnimationHelper {
    private static AnimationHelper instance;

    private AnimationHelper() {
    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    /** Rotates about the centre of a width x height view; repeat turns without end. */
    public void startRotate(View view, int fromDegrees, int toDegrees, int durationMs, int width, int height, boolean repeat) {
        // The pivot is in absolute pixels: a 200x100 view turns about (100, 50).
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, width / 2f, height / 2f);
        rotate.setDuration(durationMs);
        // A linear interpolator keeps the speed constant, so repeated turns join without easing at
        // each lap.
        rotate.setInterpolator(new LinearInterpolator());
        // Without repeat the count is 0, so the animation plays once.
        rotate.setRepeatCount(repeat ? Animation.INFINITE : 0);
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

    /** Slides by the given pixels; isLeft says which way the panel moves. */
    public void startTranslate(View view, int fromX, int toX, int fromY, int toY, int durationMs, boolean isLeft, boolean repeat) {
        // The values are pixel offsets from the view's laid-out position. Fill-after keeps the
        // drawing at the end point, but the layout position itself does not move.
        TranslateAnimation translate = new TranslateAnimation(fromX, toX, fromY, toY);
        translate.setDuration(durationMs);
        translate.setRepeatCount(repeat ? Animation.INFINITE : 0);
        translate.setFillAfter(true);
        view.startAnimation(translate);
    }
}
