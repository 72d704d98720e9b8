/*
 * Wraps a Google Mobile Ads interstitial for one ad unit. initInterstitial stores the unit id and
 * starts the first load, and loadAd's callback fills interstitialAd and adLoaded, which canPlay
 * reads. showInterstitial shows the ad on the UI thread. When the ad is dismissed or fails to
 * show, the reference is dropped and message 1 is posted to a main-thread handler, which either
 * reloads or polls again. Failed loads queue one delayed retry through that same message, guarded
 * by retryPending.
 */
package com.tencent.ads.channeltype.admob.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdBase;
import com.tencent.ads.models.AdTypeConfig.AdType;
import com.tencent.ads.toolbiz.AdConfigManager;
import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

/**
 * Overrides canPlay, initInterstitial and showInterstitial from AdBase; one instance serves the
 * single ad unit id given to initInterstitial.
 */
public class AdmobInterstitial extends AdBase {
    /**
     * Null means no ad is held and a new load is allowed; it is set in onAdLoaded and cleared on
     * dismissal, show failure and load failure.
     */
    private InterstitialAd interstitialAd = null;
    private String adUnitId = "";
    /**
     * True while a 60 s retry message is queued, so repeated load failures do not stack extra
     * retries.
     */
    private boolean retryPending = false;


    /**
     * The handler is created lazily on the main looper. Message 1 ends any pending retry and
     * re-runs the load check only while the admob channel is enabled for AD, so turning the
     * channel off stops the reload loop.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            retryPending = false;
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.admob, AdType.AD)) {
                                scheduleAdCheck();
                            }
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * The reload waits while ChannelManager lists any AD channel: with a non-empty list, message 1
     * is posted again every 10 s, and once the list is empty the ad is loaded. If the lookup
     * throws, for example a NullPointerException when AD has no list, the error is logged and the
     * load runs anyway.
     */
    private void scheduleAdCheck() {
        try {
            if (ChannelManager.channelsByType.get(AdType.AD).size() == 0) {
                loadAdIfNeeded();
            } else {
                getHandler().sendEmptyMessageDelayed(1, 10000);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            loadAdIfNeeded();
        }
    }

    /**
     * Only a null reference starts a request, so an ad that is already held is never replaced
     * through this path.
     */
    private void loadAdIfNeeded() {
        if (interstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Null until getHandler builds it; every post in this class goes through getHandler so the
     * message-1 handling is in place.
     */
    private Handler handler = null;
    /**
     * Set only by onAdLoaded and cleared on every path that drops the ad; canPlay needs it
     * together with a non-null interstitialAd.
     */
    private boolean adLoaded = false;

    @Override
    public boolean canPlay() {
        // Both conditions are required.
        if (interstitialAd != null && adLoaded) {
            DebugLogger.logInfo("OnlineAdmobAd [" + adUnitId + "] CanPlay = true");
            return true;
        } else {
            DebugLogger.logInfo("OnlineAdmobAd [" + adUnitId + "] CanPlay = false");
            return false;
        }
    }

    @Override
    public void initInterstitial(final String id) {
        // Initialization completion is not awaited; the listener ignores the status and the load
        // below is requested straight away.
        MobileAds.initialize(AdController.getAppContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Must be stored before loadAd, which reads adUnitId when it builds the request.
        this.adUnitId = id;
        loadAd();
    }

    @Override
    public void showInterstitial(final Activity activity) {
        // Posted to the activity's UI thread so the show call and the Toast run there, whatever
        // thread calls this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                    } else {
                        // With no ad, a short toast is shown and a load is started, so a later
                        // call can succeed.
                        Toast.makeText(AdController.getAppContext(), "Ad did not load", Toast.LENGTH_SHORT).show();
                        loadAdIfNeeded();
                    }
                } catch (Exception e) {
                    // Exceptions are logged; Errors are caught by the next clause and dropped
                    // without logging.
                    DebugLogger.logException(e);
                } catch (Error e) {
                }
            }
        });
    }

    /**
     * Sends a request for adUnitId without checking interstitialAd; callers that must not replace
     * a held ad use loadAdIfNeeded. Results arrive asynchronously in the callback below.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        //开始加载广告
        InterstitialAd.load(AdController.getAppContext(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Setting both the reference and adLoaded makes canPlay true until the ad is
                // dismissed or fails to show.
                interstitialAd = ad;
                Log.i("TAG", "onAdLoaded");
                DebugLogger.logError(AdmobInterstitial.this.adUnitId + "OnlineAdmobAd : onAdLoaded");
                // Clearing the flag here lets a later failure queue its own retry.
                retryPending = false;
                adLoaded = true;
                Toast.makeText(AdController.getAppContext(), "onAdLoaded()", Toast.LENGTH_SHORT).show();
                // The full-screen callback is attached to each newly loaded ad, so every ad
                // reports its own close or show failure.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        adLoaded = false;
                        DebugLogger.logError(AdmobInterstitial.this.adUnitId + "OnlineAdmobAd : onAdClosed");
                        // Sent without delay, so the reload check begins as soon as the ad closes.
                        getHandler().sendEmptyMessage(1);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        // As after a dismissal, the next ad is loaded.
                        adLoaded = false;
                        Log.d("TAG", "The ad failed to show.");
                        getHandler().sendEmptyMessage(1);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("TAG", loadAdError.getMessage());
                // Dropping the reference keeps loadAdIfNeeded and showInterstitial willing to
                // request again.
                interstitialAd = null;
                DebugLogger.logError(adUnitId + "OnlineAdmobAd : onAdFailedToLoad -->" + loadAdError.getCode());
                adLoaded = false;
                // At most one 60 s retry is scheduled. The flag clears when message 1 runs or an
                // ad loads, so each failed retry schedules the next.
                if (!retryPending) {
                    retryPending = true;
                    // Example: a failure at 0 s queues message 1 for 60 s; another failure before
                    // then queues nothing; at 60 s the flag clears and the load check runs again.
                    getHandler().sendEmptyMessageDelayed(1, 60000);
                }
            }
        });
    }


}
