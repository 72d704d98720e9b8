/*
 * A singleton whose init fills ScreenInfo from the given context; the context given to getInstance
 * is ignored, and init may run again to read the size afresh.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;

/**
 * Sets up the tools that need a context.
 */
public class ToolInitializer {
    private static ToolInitializer instance;

    public static ToolInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new ToolInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        ScreenInfo.getInstance().init(context);
    }
}
