/*
 * A singleton holding three fixed subscription ids in week, month, year order; the list comes from
 * Arrays.asList, so add or remove on it throws, and the context is not used.
 */
package com.tencent.pay.models;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The subscription products the app sells.
 */
public class ProductConfig {
    private static ProductConfig instance;
    private final List<String> productIds = Arrays.asList("vpnsubweek", "vpnsubmonth", "vpnsubyear");

    public static ProductConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ProductConfig();
        }
        return instance;
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
