package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdSettings; the debug flag changes nothing.
 */
public class AdSettings {
    public static void setDebugBuild(boolean debug) {
    }
}
