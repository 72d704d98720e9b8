/*
 * Lazily created singleton that passes reward-ad readiness checks and show requests to GameSdk.
 * hasAdLoaded and canShowAd both return GameSdk.isVideoReady and do not read their activity
 * argument.
 */
package app.ads;

import android.app.Activity;

import app.launch.NetControlManager;
import app.sdk.GameSdk;

import com.tencent.ads.infos.UserAdListener;

public class AdManager {
    private static AdManager instance;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean hasAdLoaded(Activity activity) {
        return GameSdk.isVideoReady();
    }

    public void showAd(Activity activity, int positionId) {
        // The reward ad is requested only when the NetControlManager status is anything other than
        // 100; at 100 the call does nothing.
        if(NetControlManager.getInstance().getStatus() != 100) {
            GameSdk.showRewardAd(activity, positionId);
        }
    }

    public boolean canShowAd(Activity activity) {
        return GameSdk.isVideoReady();
    }

    public void showAdWithListener(Activity activity, int positionId, UserAdListener listener) {
        GameSdk.showAd(activity, positionId, listener);
    }

    /**
     * Dropping the static reference makes the next getInstance build a fresh instance.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
