package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad: an ad names its placement.
 */
public interface Ad {
    String getPlacementId();
}
