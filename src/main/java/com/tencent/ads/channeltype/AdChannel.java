/*
 * Keeps per-ad-type state for one ad network channel, arms timeouts on a main-thread Handler, and
 * turns network callbacks into listener calls, GameSdk timestamps and requests to ChannelManager.
 * Subclasses call the protected on* methods as their SDK reports events. onInitResult is the
 * hinge: the first result for a type marks its init done and asks ChannelManager to start the next
 * queued channel of that type. The banner, native and overlay fields are static, so every channel
 * shares them, and only one banner channel is active at a time.
 */
package com.tencent.ads.channeltype;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.sdk.GameSdk;
import com.tencent.ads.channeltype.admob.AdmobChannel;
import com.tencent.ads.infos.AdListener;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.toolbiz.AdConfigManager;

import java.util.HashMap;

public abstract class AdChannel {
    /**
     * Shared by all channels; showBanner keeps at most one channel here and hideBanner clears it.
     */
    public static AdChannel currentBannerChannel;
    /**
     * Set by showNative; nothing in this class clears it.
     */
    public static AdChannel currentNativeChannel;
    /**
     * Wall-clock millis of the last finished video on any channel, written in onPlayFinished.
     */
    public static long lastCompleteTime;
    /**
     * One overlay for the whole process, created lazily by getOverlay and shown, hidden or emptied
     * through handler messages 2 to 4.
     */
    private static FrameLayout overlayLayout;
    /**
     * Plain HashMap filled lazily by getState, one state object per ad type.
     */
    private HashMap<AdTypeConfig.AdType, AdChannel.ChannelState> channelStates = new HashMap<>();
    private Handler mainHandler = null;
    /**
     * Placement ids stored by the show methods and returned by getPlacementId; the init-timeout
     * messages also read them when reporting errors.
     */
    protected int videoId;
    protected int adId;
    protected int bannerId;
    protected Activity activity;
    protected AdListener listener;

    static {
        // Forces the channel type enum to initialize together with this class.
        ChannelType initialType = ChannelType.Null;
    }

    public void setListener(AdListener l) {
        this.listener = l;
    }

    // Message codes: 1/8/9 init timeouts, 2/3/4 overlay visibility, 5/6/13 load timeouts, 11 native ad cleanup.
    private Handler getHandler() {
        // Built lazily on the main looper, so every timeout and overlay message below runs on the
        // UI thread, whichever thread posted it.
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // arg1 carries the type's value plus one, as written by initVideo, and
                            // is handed to AdType.Parse unchanged.
                            AdTypeConfig.AdType videoType = AdTypeConfig.AdType.Parse(msg.arg1);
                            // Marked before onInitResult so the state records that init ended by
                            // timeout; onInitResult ignores the call if init already finished.
                            AdChannel.this.getState(videoType).isTimeout = true;
                            DebugLogger.logError("[Video]" + AdChannel.this.getChannelType().GetName() + " > " + videoType.name() + " 初始化超时");
                            AdChannel.this.onInitResult(videoType, false);
                            AdConfigManager.getInstance().reportError(AdChannel.this.getChannelType(), AdChannel.this.videoId, videoType.name() + " Init Timeout(30s)");
                            break;
                        case 2:
                            // Null until the first getOverlay call, so the overlay messages are
                            // no-ops before that.
                            if (overlayLayout != null) {
                                overlayLayout.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            if (overlayLayout != null) {
                                overlayLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 4:
                            if (overlayLayout != null) {
                                overlayLayout.removeAllViews();
                                overlayLayout.setVisibility(View.GONE);
                            }

                            AdChannel.this.onOverlayHidden();
                            break;
                        case 5:
                            // Load timeout: onLoadError already counts a retry and clears loading,
                            // so the finishLoading call that follows repeats that step.
                            AdChannel.this.onLoadError(AdTypeConfig.AdType.AD, "load-time-out");
                            AdChannel.this.finishLoading(AdTypeConfig.AdType.AD);
                            break;
                        case 6:
                            AdChannel.this.onLoadError(AdTypeConfig.AdType.Video, "load-time-out");
                            AdChannel.this.finishLoading(AdTypeConfig.AdType.Video);
                            break;
                        case 8:
                            AdTypeConfig.AdType adType = AdTypeConfig.AdType.Parse(msg.arg1);
                            AdChannel.this.getState(adType).isTimeout = true;
                            DebugLogger.logError("[Ad]" + AdChannel.this.getChannelType().GetName() + " > " + adType.name() + " 初始化超时");
                            AdChannel.this.onInitResult(adType, false);
                            AdConfigManager.getInstance().reportError(AdChannel.this.getChannelType(), AdChannel.this.adId, adType.name() + " Init Timeout(30s)");
                            break;
                        case 9:
                            AdTypeConfig.AdType bannerType = AdTypeConfig.AdType.Parse(msg.arg1);
                            AdChannel.this.getState(bannerType).isTimeout = true;
                            DebugLogger.logError("[Banner]" + AdChannel.this.getChannelType().GetName() + " > " + bannerType.name() + " 初始化超时");
                            AdChannel.this.onInitResult(bannerType, false);
                            AdConfigManager.getInstance().reportError(AdChannel.this.getChannelType(), AdChannel.this.bannerId, bannerType.name() + " Init Timeout(30s)");
                            break;
                        case 11:
                            // Always targets the AdMob singleton, whichever channel owns this
                            // handler.
                            AdmobChannel.getInstance().destroyNativeAd();
                            break;
                        case 13:
                            // Native counterpart of messages 5 and 6, armed by initNative rather
                            // than by sendLoadTimeout.
                            AdChannel.this.onLoadError(AdTypeConfig.AdType.Native, "加载超时");
                            AdChannel.this.finishLoading(AdTypeConfig.AdType.Native);
                            break;
                    }

                    super.handleMessage(msg);
                }
            };
        }

        return this.mainHandler;
    }

    /**
     * Banner, Video and AD map to their stored ids; Native and any other type yield 0.
     */
    private int getPlacementId(AdTypeConfig.AdType adType) {
        int id = 0;
        if (adType == AdTypeConfig.AdType.Banner) {
            id = this.bannerId;
        }

        if (adType == AdTypeConfig.AdType.Video) {
            id = this.videoId;
        }

        if (adType == AdTypeConfig.AdType.AD) {
            id = this.adId;
        }

        return id;
    }

    private boolean isLoading(AdTypeConfig.AdType adType) {
        return this.getState(adType).loading;
    }

    /**
     * The overlay is added to the current activity as a full-size content view only the first
     * time, and later calls only make it visible again.
     */
    public static FrameLayout getOverlay() {
        if (overlayLayout == null) {
            // Needs a current activity from AdController; the layout itself is built on the
            // application context.
            Activity currentActivity = AdController.getActivity();
            overlayLayout = new FrameLayout(currentActivity.getApplicationContext());
            overlayLayout.setBackgroundColor(Color.TRANSPARENT);
            currentActivity.addContentView(overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        overlayLayout.setVisibility(View.VISIBLE);

        return overlayLayout;
    }

    public void showOverlay() {
        // Posts to the main thread instead of touching the view directly, so it can be called off
        // the UI thread.
        this.getHandler().sendEmptyMessage(3);
    }

    /**
     * Stores the placement and activity for later callbacks, then starts AD init only when no init
     * has started or finished for this type; the sprinkle channel never starts init from here.
     */
    public void showAd(Activity activity, int adId) {
        this.adId = adId;
        this.activity = activity;
        DebugLogger.logError(this.getChannelType().GetName() + " ShowAd-" + adId);
        if (!"sprinkle".equals(getChannelType().GetName())){
            if (this.canInit(AdTypeConfig.AdType.AD)) {
                this.initAd();
            }
        }

    }

    /**
     * Re-showing on the active channel only reveals the overlay. A different channel first hides
     * the previous one (message 4 plus clearing the field) and then takes over.
     */
    public void showBanner(Activity activity, int bannerId) {
        this.bannerId = bannerId;
        DebugLogger.logError(this.getChannelType().GetName() + " ShowBanner-" + bannerId);
        if (currentBannerChannel != null) {
            if (currentBannerChannel == this) {
                this.showOverlay();
                return;
            }

            currentBannerChannel.hideBanner();
        }

        currentBannerChannel = this;
    }

    /**
     * Only records the native channel: a repeat call on the active channel returns early, and a
     * different channel replaces it without hiding the old one; the id is only logged.
     */
    public void showNative(Activity activity, int bannerId) {
        DebugLogger.logError(this.getChannelType().GetName() + " ShowNative-" + bannerId);
        if (currentNativeChannel != null && currentNativeChannel == this) {
            return;
        }

        currentNativeChannel = this;
    }

    /**
     * Stores the video placement and starts video init once, under the same canInit rule as
     * showAd.
     */
    public void showVideo(Activity activity, int videoId) {
        this.videoId = videoId;
        DebugLogger.logError(this.getChannelType().GetName() + " ShowVideo-" + videoId);
        if (this.canInit(AdTypeConfig.AdType.Video)) {
            this.initVideo();
        }

    }

    /**
     * The success, error, dismiss and load-timeout paths all end here.
     */
    public void finishLoading(AdTypeConfig.AdType adType) {
        this.getState(adType).loading = false;
    }

    /**
     * Fires the AD or Video load-timeout handling at once, with no delay; other types are ignored.
     */
    public void sendLoadTimeout(AdTypeConfig.AdType adType) {
        switch (adType) {
            case AD:
                this.getHandler().sendEmptyMessage(5);
                break;
            case Video:
                this.getHandler().sendEmptyMessage(6);
        }

    }

    /**
     * Sets GameSdk.isFirstLaunch for the AD type only; other types do nothing here.
     */
    protected void onAdReady(AdTypeConfig.AdType adType, String adName) {
        if (adType == AdTypeConfig.AdType.AD) {
            GameSdk.isFirstLaunch = true;
        }

    }

    protected void onLoadReset(AdTypeConfig.AdType adType, String adName) {
    }

    public abstract ChannelType getChannelType();

    /**
     * The overlay teardown runs later on the main thread, but the field is cleared at once, so a
     * following showBanner on another channel sees no active banner.
     */
    public void hideBanner() {
        this.getHandler().sendEmptyMessage(4);
        currentBannerChannel = null;
    }

    public abstract boolean isReady(AdTypeConfig.AdType adType);

    public abstract boolean canShow(AdTypeConfig.AdType adType);

    /**
     * Never returns null. A missing type gets a fresh state that is stored, so later calls share
     * it: the first getState(Banner) creates the entry and the next call returns the same object.
     */
    public AdChannel.ChannelState getState(AdTypeConfig.AdType adType) {
        AdChannel.ChannelState channelState;
        if (this.channelStates.containsKey(adType)) {
            channelState = this.channelStates.get(adType);
        } else {
            channelState = new AdChannel.ChannelState();
            this.channelStates.put(adType, channelState);
        }

        return channelState;
    }

    /**
     * Unlike the other init methods this arms no timeout. It marks init started and asks
     * ChannelManager to start the next queued AD channel, so AD channels are chained from here.
     */
    public void initAd() {
        DebugLogger.logError(this.getChannelType().GetName() + " InitAd");
        AdChannel.ChannelState channelState = this.getState(AdTypeConfig.AdType.AD);
        channelState.initStarted = true;
        ChannelManager.startChannel(AdTypeConfig.AdType.AD);
    }

    public void initBanner() {
        DebugLogger.logError(this.getChannelType().GetName() + " InitBanner");
        AdTypeConfig.AdType adType = AdTypeConfig.AdType.Banner;
        AdChannel.ChannelState state = this.getState(adType);
        state.initStarted = true;
        // Timeout 9 fires after 10 s unless onInitResult(Banner) removes it first.
        Message msg = new Message();
        msg.what = 9;
        msg.arg1 = adType.value + 1;
        this.getHandler().sendMessageDelayed(msg, 10000L);
    }

    public void initNative() {
        DebugLogger.logError(this.getChannelType().GetName() + " InitNative");
        AdTypeConfig.AdType adType = AdTypeConfig.AdType.Native;
        AdChannel.ChannelState state = this.getState(adType);
        state.initStarted = true;
        Message msg = new Message();
        // Arms the native load timeout (13) rather than an init timeout; onInitResult does not
        // remove it, only onLoadSuccess and onAdDismissed do.
        msg.what = 13;
        msg.arg1 = adType.value + 1;
        this.getHandler().sendMessageDelayed(msg, 10000L);
    }

    public void initVideo() {
        AdTypeConfig.AdType adType = AdTypeConfig.AdType.Video;
        AdChannel.ChannelState state = this.getState(adType);
        state.initStarted = true;
        Message msg = new Message();
        // Timeout 1 fires after 10 s unless onInitResult(Video) removes it first.
        msg.what = 1;
        msg.arg1 = adType.value + 1;
        this.getHandler().sendMessageDelayed(msg, 10000L);
        DebugLogger.logError(this.getChannelType().GetName() + " InitVideo");
    }

    /**
     * True from the third recorded failure onward; retryCount grows in onLoadError and
     * onRetryFailed and resets in onLoadSuccess.
     */
    public boolean hasExceededRetries(AdTypeConfig.AdType adType) {
        return this.getState(adType).retryCount >= 3;
    }

    /**
     * Init may begin once per type: after onInitResult sets initDone, this stays false, because
     * nothing in this class clears initDone.
     */
    public boolean canInit(AdTypeConfig.AdType adType) {
        AdChannel.ChannelState state = this.getState(adType);
        return !state.initStarted && !state.initDone;
    }

    /**
     * Only Video and AD report a result to GameSdk, each with its own placement id; Video also
     * stamps lastCompleteTime.
     */
    protected void onPlayFinished(AdTypeConfig.AdType adType) {
        if (this.listener != null) {
            this.listener.onPlayFinished(this.getChannelType(), adType);
        }

        if (adType == AdTypeConfig.AdType.Video) {
            lastCompleteTime = System.currentTimeMillis();
            DebugLogger.logInfo("播放完成时间" + lastCompleteTime);
            GameSdk.onAdResult(2, videoId);
        } else if (adType == AdTypeConfig.AdType.AD) {
            GameSdk.onAdResult(2, adId);
        }

    }

    /**
     * AD success stamps GameSdk.adTotalTime when rewardedInterstitial is set, and
     * GameSdk.startTime otherwise. ChannelManager measures its delayed starts from startTime, so
     * right after this a firstTime of 30 gives a full 30000 ms wait again.
     */
    protected void onAdSuccess(AdTypeConfig.AdType adType) {
        if (adType == AdTypeConfig.AdType.AD) {
            if (AdConfigManager.getInstance().rewardedInterstitial) {
                DebugLogger.logInfo("激励插屏播放成功，设置广告时间");
                GameSdk.adTotalTime = System.currentTimeMillis();
            } else {
                DebugLogger.logInfo("AD播放成功，设置广告时间");
                GameSdk.startTime = System.currentTimeMillis();
            }
        } else if (adType == AdTypeConfig.AdType.Video) {
            DebugLogger.logInfo("视频播放成功，设置广告时间");
            GameSdk.endTime = System.currentTimeMillis();
        }

        if (this.listener != null) {
            this.listener.onAdSuccess(this.getChannelType(), adType, this.getPlacementId(adType));
        }

        this.finishLoading(adType);
    }

    /**
     * Counts a failure, notifies the listener, ends loading and reports a failed init; if init
     * already finished, that last call only logs.
     */
    protected void onLoadError(AdTypeConfig.AdType adType, String msg) {
        ++this.getState(adType).retryCount;
        if (this.listener != null) {
            this.listener.onLoadError(this.getChannelType(), adType, msg, this.getPlacementId(adType));
        }

        this.finishLoading(adType);
        this.onInitResult(adType, false);
    }

    /**
     * Only the first result per type counts: it records success, cancels the matching init timeout
     * (AD 8, Banner 9, Video 1; Native has none here) and asks ChannelManager to start the next
     * queued channel of the type. Later calls only log.
     */
    protected void onInitResult(AdTypeConfig.AdType adType, boolean isSuccess) {
        AdChannel.ChannelState state = this.getState(adType);
        DebugLogger.logError(this.getChannelType().GetName() + " > " + adType.name() + " 初始化 " + (isSuccess ? "成功" : "失败"));
        if (!state.initDone) {
            state.initDone = true;
            state.initStarted = false;
            state.initSuccess = isSuccess;
            switch (adType) {
                case AD:
                    this.getHandler().removeMessages(8);
                    break;
                case Banner:
                    this.getHandler().removeMessages(9);
                    break;
                case Video:
                    this.getHandler().removeMessages(1);
            }

            ChannelManager.startChannel(adType);
        }
    }

    protected void logAdError(AdTypeConfig.AdType adType, String adName, int errorCode) {
        // Error code -1234 is skipped entirely.
        if (errorCode != -1234) {
            // Called only for its side effect of creating the type's state entry.
            this.getState(adType);
            String ad_type = "";
            if (adType == AdTypeConfig.AdType.Banner) {
                ad_type = "banner";
            }

            if (adType == AdTypeConfig.AdType.Video) {
                ad_type = "video";
            }

            if (adType == AdTypeConfig.AdType.AD) {
                ad_type = "full";
            }

            if (adType == AdTypeConfig.AdType.Native) {
                ad_type = "native";
            }

            DebugLogger.logInfo("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + errorCode);
        }

    }

    /**
     * Same as logAdError, except that Native maps to an empty type label and only the error code
     * is logged.
     */
    protected void logAdErrorDetail(AdTypeConfig.AdType adType, String adName, int errorCode, String errorDetail) {
        if (errorCode != -1234) {
            this.getState(adType);
            String ad_type = "";
            if (adType == AdTypeConfig.AdType.Banner) {
                ad_type = "banner";
            }

            if (adType == AdTypeConfig.AdType.Video) {
                ad_type = "video";
            }

            if (adType == AdTypeConfig.AdType.AD) {
                ad_type = "full";
            }

            DebugLogger.logInfo("ad_type:" + ad_type + "    adName:" + adName + "   errorCode:" + errorCode);
        }

    }

    /**
     * Resets the retry count and records a successful init first, then cancels the type's load
     * timeout and, if a load was still marked in progress, shows the ad through the matching show
     * method.
     */
    protected void onLoadSuccess(AdTypeConfig.AdType adType, String adName) {
        ChannelManager.prepare();
        AdController.cancelAd(this.getChannelType(), adType);
        AdChannel.ChannelState state = this.getState(adType);
        state.retryCount = 0;
        this.onInitResult(adType, true);
        // Read before finishLoading at the end clears the flag; reversing that order would make
        // autoShow always false.
        boolean autoShow = this.isLoading(adType);
        switch (adType) {
            case AD:
                this.getHandler().removeMessages(5);
                if (autoShow) {
                    // showAd starts init again only if canInit allows it, and onInitResult above
                    // has just set initDone.
                    this.showAd(this.activity, this.adId);
                }
                break;
            case Video:
                this.getHandler().removeMessages(6);
                if (autoShow) {
                    this.showVideo(this.activity, this.videoId);
                }
                break;
            case Native:
                this.getHandler().removeMessages(13);
                if (autoShow) {
                    // Native passes videoId as its id argument, which showNative only logs.
                    this.showNative(this.activity, this.videoId);
                }
                break;
            default:
                break;
        }

        this.finishLoading(adType);
    }

    /**
     * Counts a failure and reports a failed init without notifying the listener, unlike
     * onLoadError.
     */
    protected void onRetryFailed(AdTypeConfig.AdType adType) {
        AdChannel.ChannelState state = this.getState(adType);
        ++state.retryCount;
        this.finishLoading(adType);
        this.onInitResult(adType, false);
    }

    /**
     * Cancels any pending load timeout for the type so it cannot fire after the ad closed, then
     * ends loading.
     */
    protected void onAdDismissed(AdTypeConfig.AdType adType) {
        if (this.listener != null) {
            this.listener.onAdDismissed(this.getChannelType(), adType);
        }

        switch (adType) {
            case AD:
                this.getHandler().removeMessages(5);
                break;
            case Video:
                this.getHandler().removeMessages(6);
                break;
            case Native:
                this.getHandler().removeMessages(13);
                break;
            default:
                break;
        }

        this.finishLoading(adType);
    }

    public void onOverlayHidden() {
    }

    /**
     * Stamps the same GameSdk times as onAdSuccess but reports onAdFinished to the listener.
     */
    protected void onAdFinished(AdTypeConfig.AdType adType) {
        if (adType == AdTypeConfig.AdType.AD) {
            if (AdConfigManager.getInstance().rewardedInterstitial) {
                DebugLogger.logInfo("激励插屏播放成功，设置广告时间");
                GameSdk.adTotalTime = System.currentTimeMillis();
            } else {
                DebugLogger.logInfo("AD播放成功，设置广告时间");
                GameSdk.startTime = System.currentTimeMillis();
            }
        } else if (adType == AdTypeConfig.AdType.Video) {
            DebugLogger.logInfo("视频播放成功，设置广告时间");
            GameSdk.endTime = System.currentTimeMillis();
        }

        if (this.listener != null) {
            this.listener.onAdFinished(this.getChannelType(), adType, this.getPlacementId(adType));
        }

        this.finishLoading(adType);
    }

    protected void onLoadFailed(AdTypeConfig.AdType adType, String adName) {
    }

    /**
     * Maps positions 1 to 9 to gravity values; position 8 and any other position keep the default
     * 81. Position 7 sets 83 and falls through into the case 8 break, so it returns 83.
     */
    protected int toGravity(int position) {
        int gravity = 81;
        switch (position) {
            case 1:
                gravity = 51;
                break;
            case 2:
                gravity = 49;
                break;
            case 3:
                gravity = 53;
                break;
            case 4:
                gravity = 19;
                break;
            case 5:
                gravity = 17;
                break;
            case 6:
                gravity = 21;
                break;
            case 7:
                gravity = 83;
            case 8:
            default:
                break;
            case 9:
                gravity = 85;
        }

        return gravity;
    }

    /**
     * Per-type flags kept by getState: initStarted and initDone together gate canInit, and in this
     * class isTimeout is set only by the init-timeout messages.
     */
    public class ChannelState {
        public boolean loading = false;
        public int retryCount = 0;
        public boolean initDone = false;
        public boolean initSuccess;
        public boolean initStarted = false;
        public boolean isTimeout;
    }
}
