package com.facebook.ads.internal.util.common;

/**
 * Stand-in for Audience Network's Preconditions.
 */
public class Preconditions {
    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
