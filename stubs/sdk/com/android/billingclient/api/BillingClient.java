package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (library 4): the store's service is this
 * machine. It connects at once, offers every product id asked for, and answers every purchase
 * flow as not paid (the user left the flow), except the one purchase a test marks paid with
 * payNext. Callbacks run on the main thread.
 */
public class BillingClient {
    private static String paidSku;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build never checks it or the listener; in the library, build
         * throws IllegalArgumentException when pending purchases were not enabled or no listener
         * was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next purchase flow, if it is for sku, ends paid. */
    public static void payNext(String sku) {
        paidSku = sku;
    }

    /**
     * Always reports OK and never disconnects, while the library reports the real setup result.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(
                new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), ready ? details : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        final boolean paid = sku.equals(paidSku);
        paidSku = null;
        main.post(() -> {
            if (paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(new Purchase(sku, Purchase.PurchaseState.PURCHASED)));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }
}
