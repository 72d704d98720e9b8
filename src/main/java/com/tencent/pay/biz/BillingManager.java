/*
 * Drives subscription purchases through the billing client and reports how each one ends. Calls
 * must come in order: init builds the client with this object as its listener, connect starts the
 * connection, and pay relies on both. pay stores the callback and product id in fields, so only
 * the latest request is remembered. It then queries the product and launches the purchase flow.
 * Each ending, a failed query included, goes through onPurchasesUpdated, which clears PayState's
 * paying flag and answers 1 with the purchased ids or 2 with the stored id.
 */
package com.tencent.pay.biz;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

import app.ads.pay.DebugLogger;
import app.pay.PayCallback;
import app.pay.PayState;
import app.sdk.GameSdk;

/**
 * Runs purchases through the store's billing client. Results go to the callback given to pay
 * (1 paid, 2 failed); the static callback, which GameSdk takes as its pay manager, hands them on
 * to GameSdk's reward callback.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static BillingManager instance;
    private BillingClient billingClient;
    private PayCallback payCallback;
    private String productId;

    /**
     * Forwards to GameSdk's reward callback with the first id; an empty array sends the empty id,
     * and nothing happens while no reward callback is set.
     */
    public static PayCallback callback = new PayCallback() {
        @Override
        public void onResult(int code, String[] ids) {
            if (GameSdk.rewardCallback != null) {
                GameSdk.rewardCallback.onPayResult(code, ids.length > 0 ? ids[0] : "");
            }
        }
    };

    /**
     * Private, so the instance made by getInstance is the only one.
     */
    private BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The billing library requires enablePendingPurchases before build; a purchase that is
        // still pending does not count as paid in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    public void connect(Context context) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The result is only logged. When setup fails, the product query in pay gets a
                // non-OK result and the caller hears code 2.
                DebugLogger.logInfo("billing setup " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                DebugLogger.logInfo("billing disconnected");
            }
        });
    }

    /**
     * Looks the subscription up in the store, then launches its purchase flow; onPurchasesUpdated
     * hears how it ended.
     */
    public void pay(final Activity activity, PayCallback payCallback, String productId, boolean verify) {
        // Cleared in onPurchasesUpdated when this request's result arrives.
        PayState.getInstance().isPaying = true;
        this.payCallback = payCallback;
        this.productId = productId;
        // Queried as SUBS, so an in-app product id comes back with no details and ends as code 2.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    // A failed or empty lookup goes down the purchase-result path with no
                    // purchases, so the caller hears 2 with the requested id.
                    onPurchasesUpdated(billingResult, null);
                } else {
                    // Only the first returned product is bought; since one id was asked for, it is
                    // the requested one.
                    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        PayState.getInstance().isPaying = false;
        // OK with a null list, or a list holding only pending purchases, falls through to code 2.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The first purchased entry wins and reports its product ids; the return keeps
                    // the failure call below from running as well.
                    payCallback.onResult(1, purchase.getSkus().toArray(new String[0]));
                    return;
                }
            }
        }
        // Any other ending, a cancelled flow included, reports the id stored by the last pay call.
        payCallback.onResult(2, new String[]{productId});
    }
}
