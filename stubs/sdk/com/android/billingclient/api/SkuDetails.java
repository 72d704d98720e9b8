package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails: a product the store offers.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    String getSku() {
        return sku;
    }
}
