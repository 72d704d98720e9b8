package com.google.android.gms.ads.admanager;

/**
 * Stand-in for Google Mobile Ads' AdManagerAdRequest; it carries nothing.
 */
public class AdManagerAdRequest {
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
