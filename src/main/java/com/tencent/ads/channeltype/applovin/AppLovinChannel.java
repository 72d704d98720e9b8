/*
 * Drives AppLovin interstitial, rewarded video and banner ads as one singleton ad channel. initAd,
 * initVideo and initBanner each run initSdk, create their ad object if it is absent and queue its
 * first load on a main-thread handler. Load and display callbacks report to the AdChannel base
 * through onLoadSuccess, onLoadError, onAdReady, onAdSuccess and related calls. isReady combines
 * the base's retry limit with each object's ready state. Failed interstitial and video loads queue
 * themselves again after 60 s while the base's retry count is below 3, and closing an ad queues
 * the next load.
 */
package com.tencent.ads.channeltype.applovin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdTypeConfig.AdType;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.util.ConfigUtil;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

import java.util.Map;

/**
 * Get the instance through getInstance, because the constructor is private.
 */
public class AppLovinChannel extends AdChannel {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AppLovinChannel instance;
    /**
     * Null until message 4 builds it and again after onOverlayHidden destroys it; refreshBanner,
     * showBanner and initBanner check it.
     */
    AppLovinAdView bannerView;
    AppLovinInterstitialAdDialog interstitialDialog;
    AppLovinIncentivizedInterstitial rewardedInterstitial;
    /**
     * The last interstitial delivered by loadInterstitial; showAd passes it to showAndRender.
     */
    private AppLovinAd lastAd;
    private Handler handler = null;
    /**
     * Makes initSdk's body run once per instance; it is set before the SDK calls, so if they throw
     * they are not tried again.
     */
    private boolean sdkInitialized = false;
    /**
     * The type passed to base-class callbacks for interstitial events; it starts as AD and showAd
     * sets it to AD again.
     */
    private AdType adType = AdType.AD;

    private AppLovinChannel() {
    }

    /**
     * The load starts before the view is attached to the overlay.
     */
    private void loadBanner() {
        bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, AdController.getAppContext());
        bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                onLoadSuccess(AdType.Banner, "applovin");
                onAdSuccess(AdType.Banner);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                onLoadError(AdType.Banner, errorCode + "");
            }
        });
        bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // 点击关闭被调用
                DebugLogger.logError(getChannelType().GetName() + "Banner" + " onAdClosed");
            }
        });
        bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                // 点击被调用
                onAdReady(AdType.Banner, "applovin");
                onLoadReset(AdType.Banner, "applovin");
            }
        });
        bannerView.loadNextAd();
        // Needs a live activity from AdController for the display density; the banner is 320 by 50
        // dp, so at density 2.0 it is 640 by 100 px.
        Activity act = AdController.getActivity();
        float d = act.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams((int) (320 * d), (int) (50 * d));
        // bannerPos comes from config as an integer string defaulting to "9" and is mapped by
        // toGravity; a non-numeric value throws NumberFormatException.
        localLayoutParams.gravity = toGravity(Integer.parseInt(ConfigUtil.getString("bannerPos", "9")));
        getOverlay().addView(bannerView, localLayoutParams);
    }

    /**
     * Reloads an existing banner; does nothing before message 4 has built one or after
     * onOverlayHidden has destroyed it.
     */
    private void refreshBanner() {
        if (bannerView != null)
            bannerView.loadNextAd();
    }

    private void loadInterstitial() {
        // Loads through the SDK's ad service rather than interstitialDialog and keeps the result
        // in lastAd for showAd.
        AppLovinSdk.getInstance(AdController.getAppContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                lastAd = appLovinAd;
                onLoadSuccess(adType, "applovin");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                onLoadError(adType, errorCode + "");
                // While the AD state's retryCount is below 3, the load is retried through message
                // 1 after 60 s, and at exactly 2 ChannelManager.prepare is also called. For
                // example, counts 0, 1 and 2 each queue a retry, and 3 or more queue none.
                ChannelState channelState = getState(AdType.AD);
                if (channelState.retryCount < 3) {
                    getHandler().sendEmptyMessageDelayed(1, 60000);
                }
                if (channelState.retryCount == 2) {
                    ChannelManager.prepare();
                }
            }
        });
    }

    private void loadRewardedVideo() {
        // Preloads into the rewardedInterstitial object that initVideo creates.
        rewardedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // A rewarded video was successfully loaded.
                // You may now call `show()` if you wish.
                DebugLogger.logError("adReceived");
                onLoadSuccess(AdType.Video, "applovin");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // While the Video retry count is below 3, another preload is queued as message 2
                // in 60 s; this check runs before onLoadError reports the failure.
                if (getState(AdType.Video).retryCount < 3) {
                    getHandler().sendEmptyMessageDelayed(2, 60000);
                }
                onLoadError(AdType.Video, errorCode + "");
            }
        });
    }

    /**
     * Built lazily on the main looper, so every load, refresh and banner build run through it
     * happens on the main thread. Message 1 loads an interstitial, 2 preloads a video, 3 refreshes
     * the banner and 4 builds it.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            loadInterstitial();
                            break;
                        case 2:
                            loadRewardedVideo();
                            break;
                        case 3:
                            refreshBanner();
                            break;
                        case 4:
                            loadBanner();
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

    public static AppLovinChannel getInstance() {
        if (instance == null) {
            instance = new AppLovinChannel();
        }
        return instance;
    }

    /**
     * Sets the mediation provider before initializeSdk and returns without waiting for the
     * initialization callback.
     */
    private void initSdk() {
        if (!sdkInitialized) {
            sdkInitialized = true;
            //初始化appLovin
            DebugLogger.logInfo("context" + AdController.getAppContext());
            AppLovinSdk.getInstance(AdController.getAppContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(AdController.getAppContext(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {

                    DebugLogger.logInfo("onSdkInitialized" + configuration);
                }
            });
            DebugLogger.logInfo("context" + AdController.getAppContext());
        }

    }

    @Override
    public boolean isReady(AdType at) {
        // Each type is ready only while the base's retry limit is not exceeded. AD and Video also
        // need their object to exist and report an ad ready to display, while Banner needs nothing
        // more.
        switch (at) {
            case AD:
                return !hasExceededRetries(at) && interstitialDialog != null && interstitialDialog.isAdReadyToDisplay();
            case Video:
                return !hasExceededRetries(at) && rewardedInterstitial != null && rewardedInterstitial.isAdReadyToDisplay();
            case Banner:
                return !hasExceededRetries(at);
            default:
                return false;
        }
    }

    @Override
    public void showAd(Activity activity, int pos) {
        // The base call runs first; if the dialog is missing or has no ad ready, nothing is shown
        // and no load is requested here.
        super.showAd(activity, pos);
        adType = AdType.AD;
        DebugLogger.logInfo("AppLovin = " + (interstitialDialog != null && interstitialDialog.isAdReadyToDisplay()));
        if (interstitialDialog != null && interstitialDialog.isAdReadyToDisplay()) {
            interstitialDialog.showAndRender(lastAd);
        }
    }


    @Override
    public void showBanner(Activity activity, int pos) {
        super.showBanner(activity, pos);

        // On a first call initBanner queues message 4 with no delay, and message 3 follows 10 ms
        // later, so the banner is built before it is refreshed.
        if (bannerView == null) {
            initBanner();
        }
        getHandler().sendEmptyMessageDelayed(3, 10);
    }

    @Override
    public void showVideo(Activity activity, int pos) {
        super.showVideo(activity, pos);
        // Show takes the reward listener, a null playback listener and the display listener;
        // over-quota and failed validation mark the Video retry as failed.
        if (rewardedInterstitial != null && rewardedInterstitial.isAdReadyToDisplay()) {
            rewardedInterstitial.show(AdController.getAppContext(), new AppLovinAdRewardListener() {
                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {
                    DebugLogger.logInfo("userDeclinedToViewAd");
                }

                @Override
                public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                    // AppLovin servers validated the reward.
                    DebugLogger.logInfo("userRewardVerified");
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                    // Your user has already earned the max amount you allowed for this period.  AppLovin will not validate or grant further rewards.
                    DebugLogger.logInfo("userOverQuota");
                    onRetryFailed(AdType.Video);
                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                    // Reward validation failed.
                    DebugLogger.logInfo("userRewardRejected");
                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                    // Communication with the AppLovin validation server has failed.
                    DebugLogger.logInfo("validationRequestFailed");
                    onRetryFailed(AdType.Video);
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    // 当激励视频广告被展示时调用
                    DebugLogger.logInfo("adDisplayed");
                    // On display the base is told the video was dismissed and then ready, in the
                    // same order as the interstitial display callback.
                    onAdDismissed(AdType.Video);
                    onAdReady(AdType.Video, "applovin");
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    // On close the base is told playback finished, the next preload is queued as
                    // message 2, and then success and a load failure are reported, in that order.
                    DebugLogger.logInfo("adHidden");
                    // 当激励视频广告被关闭时调用
                    onPlayFinished(AdType.Video);
                    getHandler().sendEmptyMessage(2);
                    onAdSuccess(AdType.Video);
                    onLoadFailed(AdType.Video, "applovin");
                }
            });
        } else {
            // With no ready video the show is cancelled, an error with an empty message is
            // reported and a preload is queued 10 ms later.
            DebugLogger.logError("applovin视频还没有加载成功");
            AdController.cancelAd(ChannelType.applovin, AdType.Video);
            onLoadError(AdType.Video, "");
            getHandler().sendEmptyMessageDelayed(2, 10);
        }

    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.applovin;
    }

    @Override
    public boolean canShow(AdType at) {
        // AD, Banner and Video are supported, and any other type falls through to false.
        switch (at) {
            case AD:
            case Banner:
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public void initAd() {
        super.initAd();
        //初始化相关参数
        if (!AdConfigManager.getInstance().isChannelEnabled(ChannelType.applovin, AdType.AD)) {
            // When the applovin channel is not enabled for AD, onInitResult(AD, false) is reported
            // and no SDK work is done.
            DebugLogger.logError("AdmobVideo根据配置，无需初始化");
            onInitResult(AdType.AD, false);
            return;
        }
        initSdk();
        // A later call stops here, so the dialog, its listeners and its first load are set up only
        // once.
        if (interstitialDialog != null) {
            return;
        }
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AdController.getAppContext()), AdController.getAppContext());
        getHandler().sendEmptyMessage(1);
        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                onAdDismissed(adType);
                onAdReady(adType, "applovin");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Closing queues the next interstitial load at once, before success and
                // playback-finished are reported.
                getHandler().sendEmptyMessage(1);
                // 点击关闭被调用
                onAdSuccess(adType);
                onPlayFinished(adType);
            }
        });
        interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                // 点击被调用
                onLoadReset(adType, "applovin");
            }
        });
        interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                // Called when video playback starts.
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                // Called when video playback completes.
            }
        });
    }

    @Override
    public void initBanner() {
        super.initBanner();
        initSdk();

        // Banner creation is queued as message 4 so it runs on the main thread. One still queued
        // is replaced, so only one view is built.
        if (bannerView != null)
            return;
        getHandler().removeMessages(4);
        getHandler().sendEmptyMessage(4);

    }

    @Override
    public void initVideo() {
        super.initVideo();
        initSdk();
        // This guard makes the rewarded object and its first preload happen once; later calls only
        // run the base init and initSdk again.
        if (rewardedInterstitial != null)
            return;
        rewardedInterstitial = AppLovinIncentivizedInterstitial.create(AdController.getAppContext());
        getHandler().sendEmptyMessage(2);
    }

    @Override
    public void onOverlayHidden() {
        super.onOverlayHidden();
        // Destroying and nulling the banner lets the next showBanner or initBanner build a new one
        // through message 4.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

}
