package com.facebook.a0.c.a.c;

import android.os.Handler;
import android.os.Looper;

import com.facebook.a0.d.d_2;

/**
 * Stand-in for the Audience Network bidding kit's bidder (obfuscated names kept). b() gives the
 * bidder, whose a(callback) answers on the main thread with a bid for the placement, carrying the
 * bid token as its payload. No auction runs.
 */
public class b {
    private final String placementId;
    private final String token;

    public b(String appId, String placementId, d_2 format, String token) {
        this.placementId = placementId;
        this.token = token;
    }

    public b b() {
        return this;
    }

    public void a(final com.facebook.a0.a.a callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new com.facebook.a0.d.b(placementId, token)));
    }
}
