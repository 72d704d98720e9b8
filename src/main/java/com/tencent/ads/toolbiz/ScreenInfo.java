/*
 * Holds the display size in a singleton: init reads the display metrics and stores them as a
 * point, and until init runs getScreenSize returns a point of 0 x 0.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, read by ToolInitializer.
 */
public class ScreenInfo {
    private static ScreenInfo instance;
    private Point screenSize = new Point();

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A new Point is stored each time, so a Point handed out earlier keeps the old size.
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public Point getScreenSize() {
        return screenSize;
    }
}
