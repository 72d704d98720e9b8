package com.facebook.a0.b;

import android.content.Context;

/**
 * Stand-in for the Audience Network bidding kit's set-up (obfuscated names kept): c initialises,
 * e sets debug; neither has anything to do here.
 */
public class a {
    public static void c(Context context) {
    }

    public static void e(boolean debug) {
    }
}
