package com.tencent.pay.biz;

import android.app.Activity;
import android.content.Context;

import app.pay.PayCallback;
import app.pay.PayState;
import app.sdk.GameSdk;

/**
 * Runs purchases. Results go to the callback given to pay; the static callback, which GameSdk
 * takes as its pay manager, hands them on to GameSdk's reward callback.
 */
public class BillingManager {
    private static BillingManager instance;

    public static PayCallback callback = new PayCallback() {
        @Override
        public void onResult(int code, String[] ids) {
            if (GameSdk.rewardCallback != null) {
                GameSdk.rewardCallback.onPayResult(code, ids.length > 0 ? ids[0] : "");
            }
        }
    };

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void connect(Context context) {
    }

    public void pay(Activity activity, PayCallback payCallback, String productId, boolean verify) {
        PayState.getInstance().isPaying = true;
        payCallback.onResult(2, new String[]{productId});
    }
}
