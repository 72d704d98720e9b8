/*
 * Lazily created singleton that connects the Pangle SDK to the shared AdChannel lifecycle for two
 * formats: full-screen ads (AdType.AD) and reward videos (AdType.Video). initAd and initVideo
 * check AdConfigManager and then either start the SDK, whose success callback creates the
 * TTAdNative and loads both formats, or load their own format directly once the SDK is up. Load
 * callbacks set the ready flags that isReady reports and that showAd/showVideo require. A load
 * error schedules a retry through a main-looper Handler after 30 seconds, and closing an ad asks
 * the same Handler for an immediate reload. The interaction listeners forward SDK events to
 * base-class callbacks.
 */
package com.tencent.ads.channeltype.pangle;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.util.ConfigUtil;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

public class PangleAdChannel extends AdChannel {

    /**
     * Shared channel, created on the first getInstance call.
     */
    private static PangleAdChannel instance;

    /**
     * Read from config key "buAppId" on the first initSdk call; while it is empty, each initSdk
     * call repeats the lookup.
     */
    private String appId = "";

    /**
     * Created only in the SDK init success callback; both load methods call it, and they rely on
     * the sdkInitialized check to avoid running before it exists.
     */
    private TTAdNative adNative;

    /**
     * Read lazily from "xr_buFullId"; if config lacks it, every load repeats the lookup and
     * reports init failure.
     */
    private String fullScreenCodeId = "";

    private AdSlot fullScreenSlot;

    private TTFullScreenVideoAd fullScreenAd;

    /**
     * True from a successful full-screen load until a load error or the reload that message 1
     * starts.
     */
    public boolean fullScreenReady = false;

    private String rewardCodeId = "";

    private AdSlot rewardSlot;

    private TTRewardVideoAd rewardAd = null;

    public boolean rewardReady = false;

    /**
     * Set only by the SDK init success callback; it gates both load methods and decides whether
     * initAd/initVideo start the SDK or load directly.
     */
    private boolean sdkInitialized = false;

    private PangleAdChannel() {
    }

    /**
     * Reads the current appId, so initSdk fills appId before calling this; multi-process support
     * is off and coppa is 0.
     */
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId)
                .supportMultiProcess(false)
                .coppa(0)
                .build();
    }

    public static PangleAdChannel getInstance() {
        if (null == instance) {
            instance = new PangleAdChannel();
        }

        return instance;
    }

    /**
     * Every call while sdkInitialized is false calls TTAdSdk.init again, so initAd and initVideo
     * can each start an init before the first success arrives; AdController.getAppContext must
     * return an Application for the casts to succeed.
     */
    private void initSdk() {
        if ("".equals(appId)) {
            appId = ConfigUtil.getString("buAppId", "");
        }

        TTAdSdk.init((Application) AdController.getAppContext(), buildConfig(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String message) {
                // A failed init reports failure for both formats and schedules no retry here.
                DebugLogger.logInfo("Pangle + initFail +" + TTAdSdk.isInitSuccess());
                onInitResult(AdTypeConfig.AdType.AD, false);
                onInitResult(AdTypeConfig.AdType.Video, false);
            }

            @Override
            public void success() {
                // Must be set before the two loads below, because each returns at once while it is
                // false.
                sdkInitialized = true;
                DebugLogger.logInfo("Pangle + initSuccess +" + TTAdSdk.isInitSuccess());
                // Created before loading, since both load methods call it.
                adNative = TTAdSdk.getAdManager().createAdNative((Application) AdController.getAppContext());
                loadFullScreenAd();
                loadRewardVideoAd();
            }
        });
    }

    @Override
    public void showAd(final Activity activity, int position) {
        // The base call runs first; the ad is shown only when one is loaded and marked ready,
        // otherwise nothing more happens here.
        super.showAd(activity, position);

        if (null != fullScreenAd && fullScreenReady) {
            // The SDK show call is posted to the UI thread; any Error it throws is swallowed and
            // only Exceptions are logged.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fullScreenAd.showFullScreenVideoAd(activity);
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    } catch (Error e) {

                    }
                }
            });
        }
    }

    @Override
    public void showVideo(final Activity activity, int position) {
        super.showVideo(activity, position);
        if (null != rewardAd && rewardReady) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        rewardAd.showRewardVideoAd(activity);
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    } catch (Error e) {

                    }
                }
            });
        }
    }

    /**
     * Returns silently before SDK init, reports AD init failure when no code id is configured, and
     * otherwise builds a fresh slot and starts an asynchronous load.
     */
    public void loadFullScreenAd() {
        DebugLogger.logInfo("Pangle + InitAd +" + TTAdSdk.isInitSuccess());
        if (!sdkInitialized) {
            return;
        }
        if ("".equals(fullScreenCodeId)) {
            fullScreenCodeId = ConfigUtil.getString("xr_buFullId", "");
        }

        if ("".equals(fullScreenCodeId)) {
            // No retry is scheduled for a missing code id.
            onInitResult(AdTypeConfig.AdType.AD, false);
            return;
        }

        fullScreenSlot = new AdSlot.Builder()
                .setCodeId(fullScreenCodeId)
                .build();

        adNative.loadFullScreenVideoAd(fullScreenSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                DebugLogger.logInfo("PangleInitAd + onFullScreenVideoAdLoad ");
                // The ad is stored before load success is reported, so a show on that report
                // finds it.
                fullScreenReady = true;

                fullScreenAd = ttFullScreenVideoAd;
                // Each newly loaded ad gets the shared fullScreenListener, so events from every
                // full-screen ad go through the same handlers.
                fullScreenAd.setFullScreenVideoAdInteractionListener(fullScreenListener);
                onLoadSuccess(AdTypeConfig.AdType.AD, "pangle");
            }

            @Override
            public void onFullScreenVideoCached() {
                DebugLogger.logInfo("PangleInitAd + onFullScreenVideoCached ");
            }

            @Override
            public void onError(int code, String message) {
                fullScreenReady = false;
                logAdError(AdTypeConfig.AdType.AD, "pangle", code);
                DebugLogger.logInfo("PangleInitAd + onError + code = " + code + " message = " + message);
                // Message 1 goes to the main-looper handler, so an error at time t leads to a
                // cleared ad and a fresh load at about t + 30 s, if config still enables AD.
                getHandler().sendEmptyMessageDelayed(1, 30000L);
            }

        });
    }

    public void loadRewardVideoAd() {
        DebugLogger.logInfo("Pangle + InitVideo +" + TTAdSdk.isInitSuccess());
        if (!sdkInitialized) {
            return;
        }
        if ("".equals(rewardCodeId)) {
            rewardCodeId = ConfigUtil.getString("xr_buVideoId", "");
        }
        if ("".equals(rewardCodeId)) {
            onInitResult(AdTypeConfig.AdType.Video, false);
            return;
        }
        rewardSlot = new AdSlot.Builder()
                .setCodeId(rewardCodeId)
                .build();

        adNative.loadRewardVideoAd(rewardSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugLogger.logInfo("PangleInitVideo + onError + code = " + code + " message = " + message);

                // Message 4 retries the reward video the same way after 30 s.
                getHandler().sendEmptyMessageDelayed(4, 30000L);
                rewardReady = false;
                logAdError(AdTypeConfig.AdType.Video, "pangle", code);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                DebugLogger.logInfo("PangleInitVideo + onRewardVideoAdLoad ");
                rewardAd = ttRewardVideoAd;
                // Reset for each new ad, so a completion seen on the previous video does not count
                // for this one.
                rewardVerified = false;
                rewardReady = true;
                rewardAd.setRewardAdInteractionListener(rewardListener);

                onLoadSuccess(AdTypeConfig.AdType.Video, "pangle");
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    @Override
    public boolean isReady(AdTypeConfig.AdType type) {
        boolean ready = false;
        switch (type) {
            case AD:
                ready = fullScreenReady;
                break;
            case Video:
                ready = rewardReady;
                break;
            default:
                break;
        }
        return ready;
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.bu;
    }

    @Override
    public boolean canShow(AdTypeConfig.AdType type) {
        boolean canshow = false;
        switch (type) {
            case AD:
            case Video:
                canshow = true;
                break;
            default:
                break;
        }
        return canshow;
    }

    @Override
    public void initAd() {
        super.initAd();
        if (!AdConfigManager.getInstance().isEnabled(ChannelType.bu, AdTypeConfig.AdType.AD)) {
            DebugLogger.logError("IronSourceAD根据配置，无需初始化");
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(20000L);
                        onInitResult(AdTypeConfig.AdType.AD, false);
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }.start();
            return;
        }
        // Before SDK init, initSdk's success callback loads both formats, not only the full-screen
        // one.
        if (!sdkInitialized) {
            initSdk();
        } else {
            loadFullScreenAd();
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        if (!AdConfigManager.getInstance().isEnabled(ChannelType.bu, AdTypeConfig.AdType.Video)) {
            DebugLogger.logError("IronSourceAD根据配置，无需初始化");
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(20000L);
                        onInitResult(AdTypeConfig.AdType.Video, false);
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }.start();
            return;
        }
        if (!sdkInitialized) {
            initSdk();
        } else {
            loadRewardVideoAd();
        }
    }

    /**
     * Created on first use on the main looper, so retries and reloads run on the main thread
     * whatever thread the SDK callback used.
     */
    private Handler handler = null;

    // Message codes: 1 reloads the full-screen ad, 4 reloads the reward video, 7 and 8 re-run init
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Handles the code before super.dispatchMessage, which then passes the message
                    // on to handleMessage.
                    switch (msg.what) {
                        case 8:
                            initAd();
                            break;
                        case 7:
                            initVideo();
                            break;
                        case 4:
                            // Reload runs only while config enables this channel for Video.
                            if (AdConfigManager.getInstance().isEnabled(ChannelType.bu, AdTypeConfig.AdType.Video)) {
                                // Clearing first makes isReady report false and keeps showVideo
                                // from replaying the old ad while the new load is pending.
                                rewardAd = null;
                                rewardReady = false;
                                loadRewardVideoAd();
                            }
                            break;
                        case 1:
                            // Reload runs only while config enables this channel for AD.
                            if (AdConfigManager.getInstance().isEnabled(ChannelType.bu, AdTypeConfig.AdType.AD)) {
                                // Cleared for the same reason before the full-screen reload.
                                fullScreenAd = null;
                                fullScreenReady = false;
                                loadFullScreenAd();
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
     * Attached to each loaded full-screen ad; it forwards show to onAdDismissed, a bar click to
     * onLoadReset, video completion to onAdSuccess and skipping to onAdFinished.
     */
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener =
            new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    onAdDismissed(AdTypeConfig.AdType.AD);
                }

                @Override
                public void onAdVideoBarClick() {
                    onLoadReset(AdTypeConfig.AdType.AD, "pangle");
                }

                @Override
                public void onAdClose() {
                    // Queues an immediate reload on the main looper; it runs after this callback
                    // returns, not inside it, and onPlayFinished is reported first.
                    getHandler().sendEmptyMessage(1);
                    onPlayFinished(AdTypeConfig.AdType.AD);
                }

                @Override
                public void onVideoComplete() {
                    onAdSuccess(AdTypeConfig.AdType.AD);
                }

                @Override
                public void onSkippedVideo() {
                    onAdFinished(AdTypeConfig.AdType.AD);
                }
            };

    /**
     * Set by onVideoComplete, cleared on each reward load, and read at close to choose between
     * success and finished.
     */
    private boolean rewardVerified = false;
    TTRewardVideoAd.RewardAdInteractionListener rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            DebugLogger.logInfo("Pangle video + onAdShow +");
            onAdDismissed(AdTypeConfig.AdType.Video);
        }

        @Override
        public void onAdVideoBarClick() {
            DebugLogger.logInfo("Pangle video + onAdVideoBarClick +");
            onLoadReset(AdTypeConfig.AdType.Video, "pangle");
        }

        @Override
        public void onAdClose() {
            DebugLogger.logInfo("Pangle video + onAdClose +");
            // Example: the video plays to the end, onVideoComplete sets the flag, and close
            // reports onAdSuccess then onLoadFailed; a close before the end reports only
            // onAdFinished. Both paths then report onPlayFinished and queue reload message 4.
            if (rewardVerified) {
                onAdSuccess(AdTypeConfig.AdType.Video);
                onLoadFailed(AdTypeConfig.AdType.Video, "pangle");
            } else {
                onAdFinished(AdTypeConfig.AdType.Video);
            }
            onPlayFinished(AdTypeConfig.AdType.Video);
            // Case 4 clears the closed ad and loads a new one if config still enables Video.
            getHandler().sendEmptyMessage(4);
        }

        @Override
        public void onVideoComplete() {
            rewardVerified = true;
            DebugLogger.logInfo("Pangle video + onVideoComplete +");
        }

        @Override
        public void onVideoError() {
            DebugLogger.logInfo("Pangle video + onVideoError +");
        }

        // Only logs; the reward decision at close depends on onVideoComplete, not on this
        // verification result.
        @Override
        public void onRewardVerify(boolean b, int i, String s) {
            DebugLogger.logInfo("Pangle video + onRewardVerify + b = " + b + " i = " + i + " s = " + s);
        }

        @Override
        public void onSkippedVideo() {
            DebugLogger.logInfo("Pangle video + onSkippedVideo +");
        }
    };

}
