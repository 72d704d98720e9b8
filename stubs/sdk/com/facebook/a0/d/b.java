package com.facebook.a0.d;

/**
 * Stand-in for the Audience Network bidding kit's bid (obfuscated names kept): a() notifies the
 * win, b() is the payload to load the ad with.
 */
public class b {
    private final String placementId;
    private final String payload;

    public b(String placementId, String payload) {
        this.placementId = placementId;
        this.payload = payload;
    }

    public void a() {
    }

    public String getPlacementId() {
        return placementId;
    }

    public String b() {
        return payload;
    }
}
