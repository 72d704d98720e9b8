package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' InitializationStatus; it carries nothing.
 */
public class InitializationStatus {
}
