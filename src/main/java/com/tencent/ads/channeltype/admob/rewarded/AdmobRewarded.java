/*
 * Wraps a Google Mobile Ads rewarded ad for one ad unit. initVideo stores the unit id, starts SDK
 * initialization and calls loadAd, whose callback fills rewardedAd and adReady, which canPlay
 * reads. showVideo attaches a full-screen callback and then shows the ad with a reward listener.
 * Message 2 reloads only once ChannelManager lists no Video channel, polling every 10 s until
 * then. Failed loads queue at most one 60 s retry, guarded by retryPending.
 */
package com.tencent.ads.channeltype.admob.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdBase;
import com.tencent.ads.models.AdTypeConfig.AdType;
import com.tencent.ads.toolbiz.AdConfigManager;
import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

/**
 * admob激励视频
 * Rewarded video wrapper. It reloads through message 2 on a main-thread handler after a
 * dismissal or a failed load.
 */
public class AdmobRewarded extends AdBase {
    /**
     * Null until a load succeeds and again after the ad closes or fails to show; loadAd,
     * scheduleAdCheck and showVideo all test it.
     */
    private RewardedAd rewardedAd;
    private boolean retryPending = false;
    /**
     * Set true by the reward listener during a show and reset to false when the ad is dismissed.
     */
    private boolean rewardEarned = false;
    private String adUnitId = "";
    private Handler handler = null;
    /**
     * Set by a successful load and cleared on load failure, dismissal and show failure; canPlay
     * needs it together with rewardedAd.
     */
    private boolean adReady = false;


    /**
     * The handler is created lazily on the main looper. Message 2 ends any pending retry and
     * re-checks only while the admob channel is enabled for Video.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 2:
                            retryPending = false;
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.admob, AdType.Video)) {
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
     * While any Video channel is listed in ChannelManager, message 2 is posted again every 10 s;
     * once the list is empty and no ad is held, initVideo reloads with the stored adUnitId. A
     * lookup that throws, such as a NullPointerException when Video has no list, is logged and
     * handled like an empty list.
     */
    private void scheduleAdCheck() {
        try {
            if (ChannelManager.channelsByType.get(AdType.Video).size() == 0) {
                if (rewardedAd == null) {
                    // Reloads go through initVideo rather than loadAd, so MobileAds.initialize is
                    // called again before each new request.
                    initVideo(adUnitId);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(2, 10000);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            if (rewardedAd == null) {
                initVideo(adUnitId);
            }
        }
    }

    /**
     * Does nothing while an ad is held, so repeated initVideo calls cannot replace a loaded ad.
     */
    private void loadAd(String id) {
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            //开始加载广告
            RewardedAd.load(AdController.getAppContext(), id, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    DebugLogger.logError("RewardedAd : " + "onAdFailedToLoad : " + loadAdError.getCode() + loadAdError.getMessage());
                    rewardedAd = null;
                    adReady = false;
                    // At most one 60 s retry is pending. The flag clears when message 2 runs or an
                    // ad loads, so each failed retry schedules the next.
                    if (!retryPending) {
                        retryPending = true;
                        getHandler().sendEmptyMessageDelayed(2, 60000);
                    }

                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    DebugLogger.logError("RewardedAd " + "onAdLoaded");// 当视频加载成功后调用
                    adReady = true;
                    // Clearing the flag lets a later failure queue its own retry.
                    retryPending = false;
                }
            });
        }
    }

    @Override
    public boolean canPlay() {
        // Both conditions are needed.
        if (rewardedAd != null && adReady) {
            DebugLogger.logInfo("OnlineAdmobVideo [" + adUnitId + "] CanPlay = true");
            return true;
        } else {
            DebugLogger.logInfo("OnlineAdmobVideo [" + adUnitId + "] CanPlay = false");
            return false;
        }

    }

    @Override
    public void initVideo(final String id) {
        // Stored before the try block so scheduleAdCheck can reuse the id even if initialization
        // throws.
        adUnitId = id;
        try {
            DebugLogger.logError("OnlineAdmobVideo 视频开始初始化 :" + adUnitId);
            // Completion is not awaited; loadAd runs as soon as initialize returns.
            MobileAds.initialize(AdController.getAppContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadAd(adUnitId);
        } catch (Exception e) {
            // Exceptions are logged; Errors are caught by the next clause and dropped without
            // logging.
            DebugLogger.logException(e);
        } catch (Error e) {
        }

    }

    @Override
    public void showVideo(Activity activity) {
        // With no ad, the show is cancelled for admob Video through AdController and the method
        // returns without starting a load.
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            DebugLogger.logError("admob视频还没有加载成功");
            AdController.cancelAd(ChannelType.admob, AdType.Video);
            return;
        }
        // The callback is attached before show so this ad's dismissal or show failure is seen.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                DebugLogger.logError("OnlineAdmobVideo" + adUnitId + " onRewardedVideoAdClosed");// 激励视频被关闭时调用
                adReady = false;
                rewardEarned = false;

                // Sent without delay, so the reload check starts as soon as the ad closes.
                getHandler().sendEmptyMessage(2);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                // As after a close, the ad is dropped and the next one loaded.
                rewardedAd = null;
                adReady = false;
                getHandler().sendEmptyMessage(2);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                DebugLogger.logError("OnlineAdmobVideo " + adUnitId + " onRewardedVideoAdOpened");// 视频播放开始时调用
            }
        });

        // The reward listener reads the amount and type into locals and sets rewardEarned.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Log.d("TAG", "The user earned the reward.");
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                rewardEarned = true;
            }
        });
    }

}
