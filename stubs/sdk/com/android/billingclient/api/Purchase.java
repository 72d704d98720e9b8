package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for Google Play Billing's Purchase: the products bought and the purchase's state.
 */
public class Purchase {
    private final ArrayList<String> skus;
    private final int purchaseState;

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase(String sku, int purchaseState) {
        this.skus = new ArrayList<>(Collections.singletonList(sku));
        this.purchaseState = purchaseState;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
