/*
 * A lazily created singleton holding one shared, mutable extra string; the context given to
 * getInstance is not used, and every call returns the same object.
 */
package com.tencent.ads.toolbiz;

import android.content.Context;

/**
 * Extra text sent to the game with a reward ("1_" + extra); "" sends none. The context may be null.
 */
public class RewardInfo {
    private static RewardInfo instance;
    public String extra = "";

    public static RewardInfo getInstance(Context context) {
        if (instance == null) {
            instance = new RewardInfo();
        }
        return instance;
    }
}
