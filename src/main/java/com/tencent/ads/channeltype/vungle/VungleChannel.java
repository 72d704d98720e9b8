/*
 * Integrates Vungle as an ad channel behind one lazily created instance. initAd and initVideo
 * check AdConfigManager, parse placement ids from config once, and on the very first call start
 * SDK init; init success then posts a message so the main-thread handler loads interstitial or
 * video placements, and later init calls post that message directly. Load, play and init callbacks
 * map a placement id back to AD, Video or Native by searching the lists and forward results to
 * base-class callbacks, while failed loads are re-posted to the handler after a minute. showAd and
 * showVideo set currentType and lastPlacementId, which the play callbacks and the reload message
 * read.
 */
package com.tencent.ads.channeltype.vungle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.util.ConfigUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.j_2;
import com.vungle.warren.l;
import com.vungle.warren.o;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;

import java.util.ArrayList;
import java.util.List;

public class VungleChannel extends AdChannel {
    /**
     * Created on the first getInstance call; the constructor is private.
     */
    private static VungleChannel instance;
    /**
     * Filled by loadConfig from "vungleId"; initVungle reports a failed init for initType when it
     * is empty.
     */
    private String appId = "";
    /**
     * Parsed from "ReferenceID"; loadConfig always creates it, possibly empty, so it is non-null
     * once config has loaded.
     */
    private List<String> adPlacements = null;
    /**
     * Parsed from "RewardedReferenceID" and left null when that key yields no ids; showVideo and
     * isReady check for null before using it.
     */
    private String[] videoPlacements = null;
    /**
     * Not read from config; it is matched in the callbacks, checked by isReady(Native) and loaded
     * by handler message 4.
     */
    private String nativePlacementId = "YOUR_VUNGLE_NATIVE_PLACEMENT_ID";
    private AdTypeConfig.AdType currentType;
    /**
     * Static and set by the show methods just before playAd; handler message 2, posted when
     * playback ends, reloads it.
     */
    private static String lastPlacementId = "";
    /**
     * Shared by initAd and initVideo, so only the first of them starts SDK init.
     */
    private boolean initRequested = false;
    /**
     * Type of the first init call; it selects which handler message init success posts and which
     * type init failure reports.
     */
    private AdTypeConfig.AdType initType = null;
    /**
     * Used only by loadAdPlacements and loadVideoPlacements, which call it before each load loop.
     */
    private AdConfig adConfig = new AdConfig();
    /**
     * Becomes true only in the init success callback; until then the placement loaders re-post
     * themselves every 2000 ms.
     */
    private boolean initialized = false;
    /**
     * Makes loadConfig run once, so later config changes are not picked up.
     */
    private boolean configLoaded = false;

    private VungleChannel() {
    }

    public static VungleChannel getInstance() {
        if (instance == null) {
            instance = new VungleChannel();
        }
        return instance;
    }

    /**
     * Passed to every Vungle.loadAd call in this class.
     */
    private final l loadCallback = new l() {
        @Override
        public void b(String placementId) {
            DebugLogger.logInfo("onAdLoad vungle id = " + placementId);
            for (String pid : adPlacements) {
                if (placementId.equals(pid)) {
                    onLoadSuccess(AdTypeConfig.AdType.AD, "vungle");
                    return;
                }
            }
            for (String pid : videoPlacements) {
                if (placementId.equals(pid)) {
                    onLoadSuccess(AdTypeConfig.AdType.Video, "vungle");
                    return;
                }
            }

            //Native
            if (placementId.equals(nativePlacementId)) {
                onLoadSuccess(AdTypeConfig.AdType.Native, "vungle");
            }
        }

        @Override
        public void a(String placementId, com.vungle.warren.error.a exception) {
            try {
                DebugLogger.logInfo("vungle error:" + exception.getLocalizedMessage());
                AdTypeConfig.AdType type = null;
                for (String pid : adPlacements) {
                    if (placementId.equals(pid)) {
                        type = AdTypeConfig.AdType.AD;
                        break;
                    }
                }
                for (String pid : videoPlacements) {
                    if (placementId.equals(pid)) {
                        type = AdTypeConfig.AdType.Video;
                        break;
                    }
                }
                if (placementId.equals(nativePlacementId)) {
                    type = AdTypeConfig.AdType.Native;
                }
                onLoadError(type, exception.getLocalizedMessage());
                logAdError(type, "vungle", exception.getExceptionCode());
                if (exception.getExceptionCode() == 9) {
                    initVungle();
                } else {
                    if (getState(AdTypeConfig.AdType.Video).retryCount <= 3) {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = placementId;
                        getHandler().sendMessageDelayed(message, 60000L);
                    }
                }
            } catch (Exception e) {
                DebugLogger.logInfo(e.getMessage());
            } catch (Error e) {

            }
        }
    };

    /**
     * Passed to every Vungle.playAd call; its empty overrides ignore those events.
     */
    private final o playCallback = new o() {

        @Override
        public void f(String placementId) {
        }

        @Override
        public void b(String placementId) {
        }

        @Override
        public void e(String placementId, boolean isCTAClicked, boolean isCompletionView) {
            if (isCTAClicked) {
                if (currentType == AdTypeConfig.AdType.Video) {
                    onLoadFailed(AdTypeConfig.AdType.Video, "vungle");
                    onAdSuccess(AdTypeConfig.AdType.Video);
                } else {
                    onLoadFailed(AdTypeConfig.AdType.AD, "vungle");
                    onAdSuccess(AdTypeConfig.AdType.AD);
                }
            } else {
                if (currentType == AdTypeConfig.AdType.Video) {
                    onAdDismissed(AdTypeConfig.AdType.Video);
                } else {
                    onAdSuccess(AdTypeConfig.AdType.AD);
                }
            }


            if (isCompletionView) {
                onLoadReset(currentType, "vungle");
            }
            onPlayFinished(currentType);
            getHandler().sendEmptyMessage(2);
        }


        @Override
        public void d(String placementId) {
        }

        @Override
        public void a(String placementId, com.vungle.warren.error.a exception) {
            DebugLogger.logInfo("vungle error:" + exception.getLocalizedMessage());
            onLoadError(AdTypeConfig.AdType.Video, exception.getLocalizedMessage());
            try {
                logAdError(AdTypeConfig.AdType.Video, "vungle", exception.getExceptionCode());
                if (exception.getExceptionCode() == 9) {
                    initVungle();
                } else {
                    if (getState(AdTypeConfig.AdType.Video).retryCount <= 3) {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = placementId;
                        getHandler().sendMessageDelayed(message, 60000L);
                    }
                }
            } catch (Exception e) {
                DebugLogger.logInfo(e.getMessage());
            }
        }

        @Override
        public void g(String placementId) {
        }

        @Override
        public void h(String placementId) {
        }

        @Override
        public void c(String placementId) {
            DebugLogger.logInfo("vungle changeIcon");
            if (currentType == AdTypeConfig.AdType.Video) {
                onAdFinished(AdTypeConfig.AdType.Video);
                onAdReady(AdTypeConfig.AdType.Video, "vungle");
            } else {
                onAdFinished(AdTypeConfig.AdType.AD);
                onAdReady(AdTypeConfig.AdType.AD, "vungle");
            }

        }
    };

    /**
     * Returns the first video placement that canPlayAd reports ready while the SDK is initialized,
     * or "" when there is none, which showVideo treats as nothing to play; the caller checks
     * videoPlacements for null first.
     */
    private String findPlayablePlacement() {
        for (String pid : videoPlacements) {
            if (Vungle.canPlayAd(pid)) {
                if (Vungle.isInitialized()) {
                    return pid;
                }
            }
        }
        return "";
    }

    /**
     * Called for the first init request and again whenever a callback reports exception code 9.
     */
    private void initVungle() {
        DebugLogger.logWarning("Vungle-vungleId : " + appId);

        // With no app id, init failure is reported for the type whose init started the SDK.
        if ("".equals(appId)) {
            DebugLogger.logError("[InitVideo]Vungle没有配置cha.chg");
            onInitResult(initType, false);
            return;
        }

        try {
            // The application context is passed to Vungle.init instead of any Activity.
            Vungle.init(appId, AdController.getAppContext().getApplicationContext(), new j_2() {
                @Override
                public void onSuccess() {
                    // SDK初始化成功

                    DebugLogger.logInfo("vungle init onSuccess");
                    // Set before posting, so the loader reached through the handler proceeds
                    // instead of polling again.
                    initialized = true;
                    if (initType == AdTypeConfig.AdType.AD) {
                        getHandler().sendEmptyMessage(3);
                    } else {
                        getHandler().sendEmptyMessage(1);
                    }
                    // Load success is reported for AD regardless of initType.
                    onLoadSuccess(AdTypeConfig.AdType.AD, "vungle");
                }

                @Override
                public void a(com.vungle.warren.error.a exception) {
                    //SDK 初始化失败
                    try {
                        DebugLogger.logInfo("vungle error:" + exception.getLocalizedMessage());
                        // The failure is attributed to initType, the type whose request started
                        // init.
                        if (initType == AdTypeConfig.AdType.AD) {
                            onLoadError(AdTypeConfig.AdType.AD, exception.getLocalizedMessage());
                            logAdError(AdTypeConfig.AdType.AD, "vungle", exception.getExceptionCode());
                        } else {
                            onLoadError(AdTypeConfig.AdType.Video, exception.getLocalizedMessage());
                            logAdError(AdTypeConfig.AdType.Video, "vungle", exception.getExceptionCode());
                        }
                        // Code 9 restarts init immediately, with no delay or retry limit here.
                        if (exception.getExceptionCode() == 9) {
                            initVungle();
                        }
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }

                @Override
                public void b(String placementId) {
                    DebugLogger.logInfo("vungle CacheAd:" + placementId);

                    for (String pid : adPlacements) {
                        if (placementId.equals(pid)) {
                            onLoadSuccess(AdTypeConfig.AdType.AD, "vungle");
                            return;
                        }
                    }
                    for (String pid : videoPlacements) {
                        if (placementId.equals(pid)) {
                            onLoadSuccess(AdTypeConfig.AdType.Video, "vungle");
                            return;
                        }
                    }
                    //Native
                    if (placementId.equals(nativePlacementId)) {
                        onLoadSuccess(AdTypeConfig.AdType.Native, "vungle");
                    }

                }
            });

        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    /**
     * Reads all ids on the first init call only. Example: "RewardedReferenceID" of "r1, r2" gives
     * videoPlacements {r1, r2}, and "ReferenceID" of "p1" gives adPlacements [p1].
     */
    private void loadConfig() {
        if (configLoaded) {
            return;
        }
        configLoaded = true;

        List<String> videoList = new ArrayList<>();
        adPlacements = new ArrayList<>();
        appId = ConfigUtil.getString("vungleId", "");
        String placementId = ConfigUtil.getString("ReferenceID", "");
        String videoId = ConfigUtil.getString("RewardedReferenceID", "");
        try {
            if (!"".equals(videoId)) {
                // Pieces from a comma list are trimmed; a single value is stored untrimmed.
                if (videoId.contains(",")) {
                    String[] strList = videoId.split(",");
                    for (String str : strList) {
                        videoList.add(str.trim());
                    }
                } else {
                    videoList.add(videoId);
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            DebugLogger.logWarning("Vungle ReferenceID 配置错误");
        }


        try {
            if (!"".equals(placementId)) {
                if (placementId.contains(",")) {
                    String[] strList = placementId.split(",");
                    for (String str : strList) {
                        adPlacements.add(str.trim());
                    }
                } else {
                    adPlacements.add(placementId);
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            DebugLogger.logWarning("Vungle ReferenceID 配置错误");
        }


        // The array is created only for a non-empty list, so no video ids leaves videoPlacements
        // null.
        if (videoList.size() > 0) {
            videoPlacements = new String[videoList.size()];
            for (int i = 0; i < videoList.size(); i++) {
                videoPlacements[i] = videoList.get(i);
            }
        }
    }

    /**
     * Skips an empty id, such as lastPlacementId before anything has played; every Throwable is
     * swallowed without logging.
     */
    private void loadAd(String placementId) {
        try {
            if (!"".equals(placementId)) {
                Vungle.loadAd(placementId, loadCallback);
            }
        } catch (Exception e) {
        } catch (Error e) {

        }
    }

    /**
     * Before init success it re-posts message 3 after 2000 ms, polling until initialized becomes
     * true or the handler finds AD disabled.
     */
    private void loadAdPlacements() {
        try {
            if (initialized) {
                if (adConfig != null) {
                    adConfig.f(true);
                }
                for (String pid : adPlacements) {
                    Vungle.loadAd(pid, loadCallback);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(3, 2000);
            }
        } catch (Exception e) {
        } catch (Error e) {

        }
    }

    /**
     * Same polling as loadAdPlacements, using message 1 and the video array.
     */
    private void loadVideoPlacements() {
        try {
            if (initialized) {
                if (adConfig != null) {
                    adConfig.f(true);
                }
                for (String pid : videoPlacements) {
                    Vungle.loadAd(pid, loadCallback);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(1, 2000);
            }
        } catch (Exception e) {
        } catch (Error e) {

        }
    }


    private Handler handler = null;

    /**
     * Created lazily on the main looper; the work runs in dispatchMessage before the call to
     * super.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // 1: video placements, 2: last shown placement, 3: interstitial placements,
                    // 4: native placement, 5: retry of a failed placement
                    switch (msg.what) {
                        case 1:
                            // Each case rechecks AdConfigManager, so disabling a type stops both
                            // new loads and the 2000 ms polling chains.
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.vungle, AdTypeConfig.AdType.Video)) {
                                loadVideoPlacements();
                            }
                            break;
                        case 3:
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.vungle, AdTypeConfig.AdType.AD)) {
                                loadAdPlacements();
                            }
                            break;
                        case 4:
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.vungle, AdTypeConfig.AdType.Native)) {
                                loadAd(nativePlacementId);
                            }
                            break;
                        case 2:
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.vungle, AdTypeConfig.AdType.Video)) {
                                loadAd(lastPlacementId);
                            }
                            break;
                        case 5:
                            // Retries for any failed placement, AD or Native included, are gated
                            // on Video being enabled.
                            if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.vungle, AdTypeConfig.AdType.Video)) {
                                String placementId = (String) msg.obj;
                                loadAd(placementId);
                            }
                            break;

                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }


    @Override
    public void showAd(Activity activity, int position) {
        super.showAd(activity, position);
        currentType = AdTypeConfig.AdType.AD;
        if (adPlacements != null && adPlacements.size() > 0) {
            for (String pid : adPlacements) {
                if (Vungle.canPlayAd(pid)) {
                    if (Vungle.isInitialized()) {
                        lastPlacementId = pid;
                        Vungle.playAd(pid, null, playCallback);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void showVideo(Activity activity, int position) {
        super.showVideo(activity, position);
       currentType = AdTypeConfig.AdType.Video;
        try {
            if (videoPlacements != null && videoPlacements.length > 0) {
                if (Vungle.isInitialized()) {
                    String placementId = findPlayablePlacement();
                    if (!"".equals(placementId)) {
                        DebugLogger.logInfo("Vungle PLACEMENT_ID=" + placementId);
                        lastPlacementId = placementId;
                        Vungle.playAd(placementId, null, playCallback);
                    }
                    AdController.cancelAd(ChannelType.vungle, AdTypeConfig.AdType.Video);
                }

            }

        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }

    }

    @Override
    public boolean isReady(AdTypeConfig.AdType type) {
        try {
            switch (type) {
                case Video: {
                    if (videoPlacements != null && videoPlacements.length > 0) {
                        for (String pid : videoPlacements) {
                            if (Vungle.canPlayAd(pid)) {
                                if (Vungle.isInitialized()) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }

                case Native: {
                    if (!"".equals(nativePlacementId)) {
                        if (Vungle.canPlayAd(nativePlacementId)) {
                            if (Vungle.isInitialized()) {
                                return true;
                            }
                        }
                    }

                    return false;
                }
                case AD: {
                    if (adPlacements != null && adPlacements.size() > 0) {
                        for (String pid : adPlacements) {
                            DebugLogger.logInfo("vungle PLACEMENT_ID:" + pid);
                            boolean canPlayAd = Vungle.canPlayAd(pid);
                            boolean isInit = Vungle.isInitialized();
                            if (canPlayAd) {
                                if (isInit) {
                                    return true;
                                }
                            }
                        }
                    }

                    return false;
                }

            }

        } catch (Exception e) {
        } catch (Error e) {

        }
        return false;
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.vungle;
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
        try {
            AdConfigManager configManager = AdConfigManager.getInstance();
            AdTypeConfig.AdType type = AdTypeConfig.AdType.AD;
            if (!configManager.isChannelEnabled(ChannelType.vungle, type)) {
                onInitResult(type, false);
                return;
            }
            loadConfig();
            if (initRequested) {
                getHandler().sendEmptyMessage(3);
            } else {
                initRequested = true;
                initType = type;
                initVungle();
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        try {
            AdConfigManager configManager = AdConfigManager.getInstance();
            AdTypeConfig.AdType type = AdTypeConfig.AdType.Video;
            if (!configManager.isChannelEnabled(ChannelType.vungle, type)) {
                DebugLogger.logError("VungleVideo根据配置，无需初始化");
                onInitResult(type, false);
                return;
            }
            loadConfig();
            if (initRequested) {
                getHandler().sendEmptyMessage(1);
            } else {
                initRequested = true;
                initType = type;
                initVungle();
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }


}
