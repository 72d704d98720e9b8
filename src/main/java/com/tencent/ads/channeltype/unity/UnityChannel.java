/*
 * Integrates Unity Ads as an ad channel behind one shared instance. The first initAd or initVideo
 * call loads a Unity id through ConfigLoader, builds placement lists from config and initializes
 * the SDK with a UnityListener. showAd and showVideo record currentType and show the first ready
 * placement; the listener then maps SDK events onto base-class callbacks using that recorded type.
 * Later init calls skip loading and report load success at once. The placement lists, currentType
 * and initRequested are shared between the show methods, isReady and the listener.
 */
package com.tencent.ads.channeltype.unity;

import android.app.Activity;

import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.listener.ConfigListener;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.toolbiz.ConfigLoader;
import com.tencent.ads.toolbiz.ErrorCodeMapper;
import com.tencent.ads.util.ConfigUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton Unity Ads channel. Placement lists come from config; a ready placement reports its
 * own type, currentType drives play callbacks.
 */
public class UnityChannel extends AdChannel {
    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to obtain the channel.
     */
    private static UnityChannel instance;
    /**
     * Built in initAds from every unityPlacementId entry followed by every unityInterstitial
     * entry, so showVideo and isReady(Video) can also pick an interstitial placement; stays null
     * until initAds runs with a non-empty id.
     */
    private List<String> videoPlacements = null;
    /**
     * Holds only interstitial ids and stays null when unityInterstitial is empty, in which case
     * onUnityAdsReady classifies every placement as Video.
     */
    private List<String> adPlacements = null;
    /**
     * Written by showAd and showVideo before showing and read by every listener callback, so
     * events are attributed to the most recent show call; it is null before any show, which the
     * if/else branches treat as AD.
     */
    private AdTypeConfig.AdType currentType;
    /**
     * Set at the start of loadConfigAndInit, before the config result arrives, so an init call
     * made while config is still loading already takes the report-success path.
     */
    private boolean initRequested = false;


    private UnityChannel() {
    }

    public static UnityChannel getInstance() {
        if (instance == null) {
            instance = new UnityChannel();
        }
        return instance;
    }

    /**
     * Instantiated only in initAds and handed to UnityAdsImplementation.initialize.
     */
    private class UnityListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementID) {
            DebugLogger.logInfo("Unity onUnityAdsReady=" + placementID);
            // An interstitial placement reports AD and any other Video, once that type's init has
            // been asked for; a type asked for later reports success at once.
            AdTypeConfig.AdType type = adPlacements != null && adPlacements.contains(placementID) ? AdTypeConfig.AdType.AD : AdTypeConfig.AdType.Video;
            if (!canInit(type)) {
                onLoadSuccess(type, "unity");
            }

        }

        @Override
        public void onUnityAdsStart(String placementID) {
            DebugLogger.logInfo("Unity onUnityAdsStart=" + placementID);
            // Both onAdFinished and onAdReady fire when playback starts, in that order, for the
            // type of the last show call.
            if (currentType == AdTypeConfig.AdType.Video) {
                onAdFinished(AdTypeConfig.AdType.Video);
                onAdReady(AdTypeConfig.AdType.Video, "unity");
            } else {
                onAdFinished(AdTypeConfig.AdType.AD);
                onAdReady(AdTypeConfig.AdType.AD, "unity");

            }
        }

        @Override
        public void onUnityAdsFinish(String placementID, UnityAds.FinishState result) {
            DebugLogger.logInfo("Unity onUnityAdsFinish=" + result);
            // COMPLETED reports onLoadFailed then onAdSuccess for the current type. SKIPPED
            // dismisses a video but counts a skipped interstitial as a success. ERROR passes the
            // state name to onLoadError. Any other state reaches only onPlayFinished.
            switch (result) {
                case COMPLETED:
                    if (currentType == AdTypeConfig.AdType.Video) {
                        onLoadFailed(AdTypeConfig.AdType.Video, "unity");
                        onAdSuccess(AdTypeConfig.AdType.Video);
                    } else {
                        onLoadFailed(AdTypeConfig.AdType.AD, "unity");
                        onAdSuccess(AdTypeConfig.AdType.AD);
                    }
                    break;
                case SKIPPED:
                    if (currentType == AdTypeConfig.AdType.Video) {
                        onAdDismissed(AdTypeConfig.AdType.Video);
                    } else {
                        onLoadFailed(AdTypeConfig.AdType.AD, "unity");
                        onAdSuccess(AdTypeConfig.AdType.AD);
                    }
                    break;
                case ERROR:
                    onLoadError(currentType, result.name());
                    break;
            }

            // Runs for every finish state, after the state-specific callbacks.
            onPlayFinished(currentType);
        }


        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // The mapped code is used only for the log line and logAdError; the load error is
            // always attributed to Video, whatever currentType is.
            int errorCode = ErrorCodeMapper.getInstance().toErrorCode(error);
            DebugLogger.logInfo("Unity onUnityAdsError=" + message + "errorCode :" + errorCode);
            onLoadError(AdTypeConfig.AdType.Video, error.name());
            logAdError(AdTypeConfig.AdType.Video, "unity", errorCode);
        }
    }


    /**
     * An empty unityId returns before any list is built, leaving both lists null so isReady
     * returns false and the show methods do nothing. Example: unityPlacementId "v1, v2" and
     * unityInterstitial "i1" give videoPlacements [v1, v2, i1] and adPlacements [i1].
     */
    private void initAds(String unityId) {
        if ("".equals(unityId)) {
            DebugLogger.logError("[InitAd]Unity 视频没有配置cha.chg");
            return;
        }
        videoPlacements = new ArrayList<>();
        String interstitialId = ConfigUtil.getString("unityInterstitial", "");
        String videoId = ConfigUtil.getString("unityPlacementId", "");
        try {
            if (!"".equals(videoId)) {
                // Each comma-separated piece is trimmed, while a single value is added as is; "a,
                // b" becomes [a, b], and "a,,b" also adds an empty entry.
                if (videoId.contains(",")) {
                    String[] strList = videoId.split(",");
                    for (String str : strList) {
                        videoPlacements.add(str.trim());
                    }
                } else {
                    videoPlacements.add(videoId);
                }
            }

        } catch (Exception e) {
            DebugLogger.logException(e);
            DebugLogger.logWarning("Unity ReferenceID 配置错误");
        }


        try {
            if (!"".equals(interstitialId)) {
                // Replaced only when the interstitial key is non-empty; otherwise adPlacements
                // keeps its earlier value.
                adPlacements = new ArrayList<>();
                if (interstitialId.contains(",")) {
                    String[] strList = interstitialId.split(",");
                    for (String str : strList) {
                        videoPlacements.add(str.trim());
                        adPlacements.add(str.trim());
                    }
                } else {
                    videoPlacements.add(interstitialId);
                    adPlacements.add(interstitialId);
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            DebugLogger.logWarning("Unity ReferenceID 配置错误");
        }


        for (int i = 0; i < videoPlacements.size(); i++) {
            DebugLogger.logInfo("Unity onUnityInit= allPlacementList = " + videoPlacements.get(i));
        }
        // A new listener is registered each time initAds runs with a non-empty id.
        UnityAdsImplementation.initialize(AdController.getAppContext(), unityId, new UnityListener());
    }

    /**
     * A non-empty id from ConfigLoader wins; an empty result falls back to the unityId config
     * value, and if that is empty too, initAds stops early.
     */
    private void loadConfigAndInit() {
        initRequested = true;
        ConfigLoader.getInstance().load(new ConfigListener() {
            @Override
            public void onResult(String unityId) {
                if (!"".equals(unityId)) {
                    initAds(unityId);
                } else {
                    initAds(ConfigUtil.getString("unityId", ""));
                }
            }
        });

    }


    @Override
    public void showAd(Activity activity, int position) {
        super.showAd(activity, position);
        try {
            currentType = AdTypeConfig.AdType.AD;
            if (adPlacements != null && adPlacements.size() > 0) {
                for (String placementID : adPlacements) {
                    if (UnityAdsImplementation.isReady(placementID)) {
                        UnityAdsImplementation.show(activity, placementID);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }

    }

    @Override
    public void showVideo(Activity activity, int position) {
        super.showVideo(activity, position);
        // Set outside the try block, so the type changes even if the lookup below throws.
        currentType = AdTypeConfig.AdType.Video;
        try {
            if (videoPlacements != null && videoPlacements.size() > 0) {
                for (String placementID : videoPlacements) {
                    if (UnityAdsImplementation.isReady(placementID)) {
                        UnityAdsImplementation.show(activity, placementID);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    @Override
    public boolean isReady(AdTypeConfig.AdType type) {
        switch (type) {
            case Video:
                if (videoPlacements != null && videoPlacements.size() > 0) {
                    for (String placementID : videoPlacements) {
                        if (UnityAdsImplementation.isReady(placementID)) {
                            return true;
                        }
                    }
                }
                return false;

            case AD:
                if (adPlacements != null && adPlacements.size() > 0) {
                    for (String placementID : adPlacements) {
                        if (UnityAdsImplementation.isReady(placementID)) {
                            return true;
                        }
                    }
                }
                return false;

            default:
                return false;
        }
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.unity;
    }

    @Override
    public boolean canShow(AdTypeConfig.AdType type) {
        switch (type) {
            case Video:
            case AD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void initAd() {
        super.initAd();
        if (initRequested) {
            DebugLogger.logInfo("已经初始化Unity广告");
            onLoadSuccess(AdTypeConfig.AdType.AD, "unity");
        } else {
            loadConfigAndInit();
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        if (initRequested) {
            DebugLogger.logInfo("已经初始化Unity广告");
            onLoadSuccess(AdTypeConfig.AdType.Video, "unity");
        } else {
            loadConfigAndInit();
        }
    }


}
