/*
 * Connects Google Mobile Ads to the AdChannel framework as one lazily created instance that covers
 * interstitial, rewarded video, banner and native formats. The init methods read unit ids from
 * ConfigUtil and start the SDK once an app id is found. For interstitial and video they either
 * load ads directly or, when AdResultCache holds a result for that format, hand init, readiness
 * and showing to ChannelBidManager. Reloads and delayed retries go through a main-looper Handler
 * keyed by message numbers. Load and show callbacks report back through inherited hooks such as
 * onLoadSuccess, onLoadError and onAdReady. Unit ids, held ad objects and loaded flags are shared
 * by the init, load, isReady and show paths, so isReady stays false for a format until its init
 * method has stored a non-empty unit id.
 */
package com.tencent.ads.channeltype.admob;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.toolbiz.AdResultCache;
import com.tencent.ads.toolbiz.ChannelBidManager;
import com.tencent.ads.toolbiz.ScreenInfo;
import com.tencent.ads.util.ConfigUtil;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.ads.pay.PayAssets;
import app.sdk.GameSdk;

import java.util.Arrays;

/**
 * Holds per-format state in instance fields, except the interstitial ad, which is static; all of
 * it is read and written from SDK callbacks, the Handler and the public entry points.
 */
public class AdmobChannel extends AdChannel {
    /**
     * Filled on the first getInstance call and then reused.
     */
    private static AdmobChannel instance;
    /**
     * Set only when an interstitial load succeeds; cleared when it is dismissed, fails to show or
     * fails to load, which also clears adLoaded.
     */
    private static AdManagerInterstitialAd interstitialAd;
    /**
     * An empty value means no app id has been found yet, so initAd, initBanner and initVideo each
     * read "admobId" and call initSdk while it stays empty.
     */
    private String appId = "";
    /**
     * Set to true in initAd when AdResultCache has an AD result for "admob"; nothing in this class
     * sets it back to false, and while true showAd and isReady defer to ChannelBidManager.
     */
    public boolean pluginAdEnabled = false;
    /**
     * The video counterpart of pluginAdEnabled, set in initVideo and read by showVideo and
     * isReady.
     */
    public boolean pluginVideoEnabled = false;
    private String videoUnitId = "";
    private String adUnitId = "";
    private String bannerUnitId = "";
    /**
     * Kept in step with interstitialAd; isReady needs both to hold before it reports the
     * interstitial as ready.
     */
    private boolean adLoaded = false;
    private boolean videoLoaded = false;
    /**
     * Set by the reward listener while a video plays; read and then reset when the video is
     * dismissed, so each show starts at false.
     */
    private boolean videoRewarded = false;
    /**
     * Becomes true only in the SDK's completion callback, so initSdk calls made before that
     * callback fires each call MobileAds.initialize again.
     */
    boolean sdkInitialized = false;
    /**
     * Created by createBanner and destroyed and set back to null by onOverlayHidden, so the next
     * banner request builds a fresh view.
     */
    public AdManagerAdView bannerView = null;

    private AdmobChannel() {}

    /**
     * Returns the same instance on every call after the first; there is no locking around the null
     * check.
     */
    public static AdmobChannel getInstance() {
        if (instance == null) {
            instance = new AdmobChannel();

        }
        return instance;
    }

    /**
     * Starts the SDK with the application context; the guard only skips the call once
     * initialization has completed.
     */
    private void initSdk() {
        if (!sdkInitialized)
        {
            MobileAds.initialize(AdController.getAppContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    sdkInitialized = true;
                }
            });
        }
    }

    /**
     * Does nothing while a rewarded ad is already held, so a loaded ad is never replaced by a
     * second request. The load callback stores the ad and sets videoLoaded on success; on failure
     * it clears both, reports, logs the code and may schedule a retry.
     */
    private void loadRewardedVideo(final String unitId) {
        if (rewardedAd == null) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(AdController.getAppContext(), unitId,adRequest, new RewardedAdLoadCallback(){
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    DebugLogger.logError("TAG" + "onAdLoaded");
                    videoLoaded = true;
                    onLoadSuccess(AdTypeConfig.AdType.Video, "admob");
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    DebugLogger.logError("TAG" + adError.getMessage());
                    rewardedAd = null;
                    videoLoaded = false;
                    // Error code 3 is reported through onRetryFailed and every other code through
                    // onLoadError; both paths still log the code below.
                    if (adError.getCode() == 3) {
                        onRetryFailed(AdTypeConfig.AdType.Video);
                    } else {
                        onLoadError(AdTypeConfig.AdType.Video, "" + adError.getCode());
                    }
                    logAdError(AdTypeConfig.AdType.Video, "admob", adError.getCode());
                    // The retry is message 2 after 60 seconds, sent only while the Video state's
                    // retryCount is below 3. With counts of 0, 1 and 2 it reschedules; at 3 it
                    // stops.
                    if (getState(AdTypeConfig.AdType.Video).retryCount < 3) {
                        getHandler().sendEmptyMessageDelayed(2, 60000L);
                    }
                }
            });
        }
    }

    /**
     * Builds the banner view once and starts its load. The listener adds the view to the overlay
     * only after the first ad arrives, so nothing is shown while loading. Exceptions are logged,
     * and Errors are caught and dropped.
     */
    private void createBanner(final Activity activity)

    {
        try
        {
            if(bannerView == null)
            {
                // This request configuration is set on MobileAds globally, so it also applies to
                // interstitial, video and native requests made afterwards.
                RequestConfiguration requestConfiguration
                        = new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID"))
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

                bannerView = new AdManagerAdView(AdController.getAppContext());
                bannerView.setAdSizes(AdSize.BANNER);
                bannerView.setAdUnitId(bannerUnitId);
                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click resets the banner's load state through onLoadReset; opening the
                        // ad's overlay does the same after onAdReady.
                        onLoadReset(AdTypeConfig.AdType.Banner, "admob");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        DebugLogger.logError(getChannelType().GetName() + " Banner onAdClosed");
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        DebugLogger.logError(getChannelType().GetName() + " Banner onAdLoaded");
                        onLoadSuccess(AdTypeConfig.AdType.Banner, "admob");
                        onAdSuccess(AdTypeConfig.AdType.Banner);
                        // The size is worked out in dp and then scaled by display density for the
                        // layout parameters.
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                        float displayDensity = metrics.density;

                        // Integer.parseInt needs "bannerWidth" to hold a decimal integer; this
                        // runs inside the load callback, outside the try block of createBanner.
                        int w = Integer.parseInt(ConfigUtil.getString("bannerWidth", ""));
                        // The height keeps the 320 by 50 banner ratio. For example, a width of 640
                        // gives 640 * 50 / 320 = 100.
                        int h = w * 50 / 320;
                        // With a width of 640, a height of 100 and a density of 2.0, the layout
                        // box is 1280 by 200 pixels.
                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int)(w * displayDensity), (int)(h * displayDensity));
                        // GameSdk.adStatus holds the position last passed to showBanner, so the
                        // banner's placement follows the latest request.
                        adParams.gravity = toGravity(GameSdk.adStatus);
                        // The configured size is added beside the standard banner size, so either
                        // size can be served.
                        bannerView.setAdSizes(AdSize.BANNER, new AdSize(w, h));
                        // A refreshed banner is already attached to the overlay
                        if (bannerView.getParent() == null) {
                            AdChannel.getOverlay().addView(bannerView, adParams);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        DebugLogger.logError(getChannelType().GetName() + " Banner onAdOpened");
                        onAdReady(AdTypeConfig.AdType.Banner,"admob");
                        onLoadReset(AdTypeConfig.AdType.Banner, "admob");
                    }
                });
                // The load starts only after the listener is attached, so no load callback is
                // missed.
                bannerView.loadAd(adRequest);
            }

        }
        catch (Exception e) {
            DebugLogger.logException(e);
        }
        catch (Error error) {
        }
    }
    /**
     * Shows the held interstitial; when none is loaded it returns quietly, without the cancel call
     * the video path makes.
     */
    private void showInterstitial(final Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
    /**
     * Set by loadRewardedVideo's success callback and cleared when the video is dismissed, fails
     * to show or fails to load.
     */
    private RewardedAd rewardedAd;
    /**
     * Only starts creation. An existing banner is left as it is, and createBanner also returns
     * early when a view already exists.
     */
    private void ensureBannerLoaded(final Activity activity) {
        if (bannerView == null) {
            createBanner(activity);
        }
    }
    /**
     * Loads only while the channel list for AD in ChannelManager.channelsByType is empty.
     * Otherwise it checks again in 10 seconds through message 1. If that lookup throws, it falls
     * back to loading directly, as long as no interstitial is held.
     */
    private void tryLoadInterstitial() {
        try {
            if (ChannelManager.channelsByType.get(AdTypeConfig.AdType.AD).size() == 0) {
                if (interstitialAd == null) {
                    loadInterstitial();
                }
            } else {
                getHandler().sendEmptyMessageDelayed(1, 10000L);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            if (interstitialAd == null) {
                loadInterstitial();
            }
        }
    }
    /**
     * With no ad loaded, it cancels the request through AdController.cancelAd and returns.
     * Otherwise it sets the full-screen callback before calling show, so every show event reaches
     * it.
     */
    private void showRewardedVideo(final Activity activity) {
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            DebugLogger.logError("admob视频还没有加载成功");
            AdController.cancelAd(ChannelType.admob, AdTypeConfig.AdType.Video);
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                rewardedAd = null;
                // A failed show clears the ad and reports onLoadError, then posts message 2 at
                // once to load another video.
                onLoadError(AdTypeConfig.AdType.Video, "" + adError.getCode());
                // As after a close, the next video is loaded.
                getHandler().sendEmptyMessage(2);
            }
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                DebugLogger.logError("AdMobVideo" + " onRewardedVideoAdOpened");
                // When the video appears, onAdDismissed is reported first and onAdReady second.
                onAdDismissed(AdTypeConfig.AdType.Video);
                onAdReady(AdTypeConfig.AdType.Video, "admob");
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                rewardedAd = null;
                DebugLogger.logError("AdMobVideo" + " onRewardedVideoAdClosed");
                // Dismissal reports onPlayFinished, then branches on videoRewarded. A rewarded
                // view gets onAdSuccess followed by onLoadFailed; an unrewarded one gets
                // onAdFinished.
                onPlayFinished(AdTypeConfig.AdType.Video);
                videoLoaded = false;
                if (videoRewarded) {
                    onAdSuccess(AdTypeConfig.AdType.Video);
                    onLoadFailed(AdTypeConfig.AdType.Video, "admob");
                } else
                {
                    onAdFinished(AdTypeConfig.AdType.Video);
                }
                // The flag is cleared before message 2 asks for the next video, so the next show
                // cannot inherit this reward.
                videoRewarded = false;
                getHandler().sendEmptyMessage(2);
            }
        });

        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Handle the reward.
                Log.d("TAG", "The user earned the reward.");
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                // Only the flag matters to the rest of the flow; the dismissal callback reads it
                // to pick the success or finished report.
                videoRewarded = true;
            }
        });
    }
    /**
     * Reruns the loader that showNative built last, with a fresh request; before the first
     * showNative, adLoader is null and nothing happens.
     */
    private void loadNativeAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        if (adLoader != null) {
            adLoader.loadAd(adRequest);
        }
    }
    /**
     * Follows the same rule as tryLoadInterstitial, but for Video and message 2: load only while
     * the Video channel list is empty, otherwise check again after 10 seconds.
     */
    private void tryLoadRewardedVideo() {
        try {
            if (ChannelManager.channelsByType.get(AdTypeConfig.AdType.Video).size() == 0) {
                if (rewardedAd == null) {
                    loadRewardedVideo(videoUnitId);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(2, 10000L);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            if (rewardedAd == null) {
                loadRewardedVideo(videoUnitId);
            }
        }
    }
    /**
     * Created on first use by getHandler; every retry and deferred load in this class goes through
     * it.
     */
    private Handler handler = null;
    /**
     * Binds to the main looper, so queued work runs on the UI thread even when it is posted from
     * SDK callbacks. Messages 1, 2, 3 and 5 first check AdConfigManager for their format; 6, 7 and
     * 8 run without a check.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Message 1 drives interstitial loading, both for reloads after a show
                            // and for delayed retries.
                            if (AdConfigManager.getInstance().isEnabled(ChannelType.admob, AdTypeConfig.AdType.AD)) {
                                tryLoadInterstitial();
                                break;
                            }
                            break;
                        case 2:
                            if (AdConfigManager.getInstance().isEnabled(ChannelType.admob, AdTypeConfig.AdType.Video)) {
                                tryLoadRewardedVideo();
                                break;
                            }
                            break;
                        case 3:
                            if (AdConfigManager.getInstance().isEnabled(ChannelType.admob, AdTypeConfig.AdType.Banner)) {
                                // Message 3 carries the Activity in msg.obj, set by showBanner.
                                ensureBannerLoaded((Activity) msg.obj);
                                break;
                            }
                            break;
                        case 5:
                            if (AdConfigManager.getInstance().isEnabled(ChannelType.admob, AdTypeConfig.AdType.AD)) {
                                // Messages 5 and 8 both call initAd, and initAd also checks
                                // whether the AD format is enabled.
                                initAd();
                                break;
                            }
                            break;
                        case 6:
                            loadNativeAd();
                            break;
                        case 7:
                            initVideo();
                            break;
                        case 8:
                            initAd();
                            break;
                    }
                    // The message goes to the default Handler dispatch after the switch, which
                    // adds no behavior because handleMessage is not overridden.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * With the plugin path off, the interstitial is shown on the activity's UI thread. Exceptions
     * are logged there, and Errors are caught and dropped.
     */
    @Override
    public void showAd(final Activity activity, int position) {
        super.showAd(activity, position);
        if (!pluginAdEnabled) {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        showInterstitial(activity);
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    } catch (Error e) {
                    }
                }
            });
            return;
        }
        // The plugin path hands the whole show to ChannelBidManager.
        ChannelBidManager.getInstance().showAd(activity);
    }

    /**
     * Stores the position for the banner's gravity and then defers creation by 10 ms through
     * message 3, which only builds the banner if the Banner format is enabled.
     */
    @Override
    public void showBanner(final Activity activity, int position) {
        super.showBanner(activity, position);
        GameSdk.adStatus = position;
        Message msg = new Message();
        msg.obj = activity;
        msg.what = 3;
        getHandler().sendMessageDelayed(msg, 10L);
    }

    /**
     * Rebuilds the native view tree from GameSdk values passed in this order: adTotal as
     * leftPercent, adIndex as topPercent, adPosition as widthUnits and adLength as heightUnits. It
     * then builds a new loader and requests an ad. The container stays GONE until an ad loads, and
     * a failed load only reports onLoadError.
     */
    @Override
    public void showNative(final Activity activity, int flag) {
        super.showNative(activity, flag);
        addNativeAdView(activity, GameSdk.adTotal, GameSdk.adIndex, GameSdk.adPosition, GameSdk.adLength);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The loaded ad fills the views just built and shows their container.
        final FrameLayout container = nativeContainer;
        // Each call replaces adLoader, so later loadNativeAd calls reuse this loader and its
        // listener.
        adLoader = new AdLoader.Builder(AdController.getAppContext(), nativeUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                headlineView.setText(ad.getHeadline());
                bodyView.setText(ad.getBody());
                callToActionView.setText(ad.getCallToAction());
                nativeAdView.setHeadlineView(headlineView);
                nativeAdView.setBodyView(bodyView);
                nativeAdView.setCallToActionView(callToActionView);
                nativeAdView.setMediaView(mediaView);
                // The asset views are registered before setNativeAd, so the ad is bound with them
                // already in place.
                nativeAdView.setNativeAd(ad);
                container.setVisibility(View.VISIBLE);
                onLoadSuccess(AdTypeConfig.AdType.Native, "admob");
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onLoadError(AdTypeConfig.AdType.Native, "" + loadAdError.getCode());
            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Mirrors showAd for rewarded video: it shows on the UI thread, or hands the show to
     * ChannelBidManager when the plugin path is on.
     */
    @Override
    public void showVideo(final Activity activity, int position) {
        super.showVideo(activity, position);
        if (!pluginVideoEnabled) {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        showRewardedVideo(activity);
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    } catch (Error e) {
                    }
                }
            });
            return;
        }
        ChannelBidManager.getInstance().showVideo(activity);
    }
    /**
     * The native fields are replaced on each addNativeAdView call, and the loader listener fills
     * whichever views the fields point to when an ad arrives.
     */
    private NativeAd nativeAd;
    private NativeAdView nativeAdView = null;
    private TextView headlineView = null;
    private TextView bodyView = null;
    private MediaView mediaView = null;
    private Button callToActionView = null;
    private ImageView iconView = null;
    private FrameLayout nativeContainer = null;
    /**
     * Read from "admobNativeId" by initNative and used when showNative builds its loader.
     */
    private String nativeUnitId = "";
    private AdLoader adLoader = null;

    /**
     * Empties the container, hides it, detaches it from its parent and drops the reference. It
     * then clears the icon, destroys the loaded ad and posts message 6, which requests a new
     * native ad with the last built loader.
     */
    public void destroyNativeAd() {
        // The container came from addContentView, so it is expected to have a parent here.
        if (nativeContainer != null) {
            nativeContainer.removeAllViews();
            nativeContainer.setVisibility(View.GONE);
            ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
            nativeContainer = null;
        }
        if (iconView != null) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        getHandler().sendEmptyMessage(6);
    }

    /**
     * Requests an interstitial for adUnitId without checking whether one is already held. On
     * success it stores the ad, sets adLoaded, reports success and attaches the full-screen
     * callbacks. On failure it clears the ad, reports the error code and may schedule a retry.
     */
    public void loadInterstitial() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(AdController.getAppContext(), adUnitId, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        // The callback is attached right after the load, so it is already in place
                        // whenever showInterstitial runs.
                        interstitialAd = ad;
                        adLoaded = true;
                        onLoadSuccess(AdTypeConfig.AdType.AD, "admob");
                        DebugLogger.logInfo("AdManagerInterstitialAd"+ "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                DebugLogger.logInfo("onAdDismissedFullScreenContent"+"The ad was dismissed.");
                                // After dismissal the ad and flag are cleared and message 1 asks
                                // for the next interstitial. onAdSuccess is then reported,
                                // followed by onPlayFinished.
                                interstitialAd = null;
                                adLoaded = false;
                                DebugLogger.logError(getChannelType().GetName() + " : " + "onAdClosed");
                                getHandler().sendEmptyMessage(1);
                                onAdSuccess(AdTypeConfig.AdType.AD);
                                onPlayFinished(AdTypeConfig.AdType.AD);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                DebugLogger.logInfo("onAdFailedToShowFullScreenContent"+"The ad failed to shown.");
                                // A failed show clears the ad and reports onLoadError, then posts
                                // message 1 to load the next one.
                                interstitialAd = null;
                                adLoaded = false;
                                onLoadError(AdTypeConfig.AdType.AD, "" + adError.getCode());
                                // As after a dismissal, the next interstitial is loaded.
                                getHandler().sendEmptyMessage(1);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                DebugLogger.logInfo("onAdShowedFullScreenContent"+"The ad was shown.");
                                // On showing, onAdDismissed is reported before onAdReady, the same
                                // order the video path uses.
                                onAdDismissed(AdTypeConfig.AdType.AD);
                                onAdReady(AdTypeConfig.AdType.AD, "admob");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                        adLoaded = false;
                        DebugLogger.logError(getChannelType().GetName() + " : " + "onAdFailedToLoad"+" : " + loadAdError.getCode() + loadAdError.getMessage());
                        onLoadError(AdTypeConfig.AdType.AD, "" + loadAdError.getCode());
                        // For error code 1 the detail log adds the app id and unit id joined by a
                        // comma; other codes log only the code.
                        if (loadAdError.getCode() == 1) {
                            logAdErrorDetail(AdTypeConfig.AdType.AD, "admob", loadAdError.getCode(), appId + "," + adUnitId);
                        } else {
                            logAdError(AdTypeConfig.AdType.AD, "admob", loadAdError.getCode());
                        }
                        // Retries use message 1 after 60 seconds and stop once the AD state's
                        // retryCount reaches 3.
                        if (getState(AdTypeConfig.AdType.AD).retryCount < 3) {
                            getHandler().sendEmptyMessageDelayed(1, 60000L);
                        }
                    }
                });
    }

    /**
     * Builds the native ad layout by hand, scaling every size from the screen width, and attaches
     * it to the activity hidden. The nesting is container, then a RelativeLayout holding the
     * NativeAdView and the call-to-action button. Inside the NativeAdView sits a vertical column
     * with the "AD" label, the icon and text row, an empty spacer row and the media row.
     */
    public void addNativeAdView(final Activity activity, int leftPercent, int topPercent, int widthUnits, int heightUnits) {
        int X;
        int Y;

        // Both sides come from ScreenInfo, and both are in pixels.
        Point size = ScreenInfo.getInstance().getScreenSize();

        X = size.x;
        Y = size.y;

        DebugLogger.logInfo("X:" + X + "Y:" + Y);
        FrameLayout.LayoutParams nativeParams;
        // Any previous container is emptied and taken off the activity before a new one replaces
        // the field. iconView is assumed set here because this method creates it together with the
        // container.
        if (nativeContainer != null)
        {
            nativeContainer.removeAllViews();
            ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
            iconView.setImageDrawable(null);
        }
        nativeContainer = new FrameLayout(AdController.getAppContext());
        nativeContainer.setVisibility(View.GONE);
        // Width and height are given in units of a 1280-wide screen and scaled to the real width
        // X. For example, with X = 1920 and widthUnits = 640, the width is 960 pixels.
        int width = widthUnits * X / 1280;
        // Height is also scaled by the width X, not by Y. With X = 1920 and heightUnits = 360, the
        // height is 540.
        int height = heightUnits * X / 1280;
        nativeParams = new FrameLayout.LayoutParams(width, height);
        int W = (X - width);
        // W and H are the free space left around the box. A box larger than the screen makes them
        // negative, and the margins then go negative too.
        int H = (Y - height);
        // The margins place the box by percentage of the free space. With X = 1920, width = 960
        // and leftPercent = 50, the left margin is 480, which centers the box horizontally.
        nativeParams.setMargins((int) (W * leftPercent / 100.0), (int) (H * topPercent / 100.0), 0, 0);

        nativeAdView = new NativeAdView(AdController.getAppContext());
        final FrameLayout.LayoutParams nativeAdViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativeAdView.setLayoutParams(nativeAdViewParams);
        LinearLayout linearLayout = new LinearLayout(AdController.getAppContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setBackgroundColor(Color.GRAY);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView adsView = new TextView(AdController.getAppContext());
        LinearLayout.LayoutParams adsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All inner sizes scale by width/1280 using integer math, also for the text sizes. For a
        // width of 960, 12 * 960 / 1280 = 9.
        adsView.setPadding(width * 12 / 1280, width * 12 / 1280, width * 12 / 1280, width * 12 / 1280);
        adsView.setText("AD");
        // TextView.setTextSize(float) uses scaled pixels, so a value of 9 here means 9 sp.
        adsView.setTextSize(width * 12 / 1280);
        adsView.setBackgroundColor(Color.YELLOW);
        adsView.setLayoutParams(adsLayoutParams);
        LinearLayout iconLinearLayout = new LinearLayout(AdController.getAppContext());
        iconLinearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(width * 70 / 1280, width * 25 / 1280, width * 30 / 1280, 0);
        iconLinearLayout.setOrientation(LinearLayout.VERTICAL);
        iconLinearLayout.setLayoutParams(iconLayoutParams);

        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(width * 160 / 1280, width * 160 / 1280);
        iconViewParams.setMargins(0, width * 10 / 1280, 0, 0);
        iconView = new ImageView(AdController.getAppContext());
        // The icon comes from PayAssets and is drawn at a scale of 1.0.
        Drawable iconDrawable = DrawableLoader.getInstance(AdController.getAppContext()).getScaledDrawable(PayAssets.getIconNativeIcon(), 1.0f);
        iconView.setImageDrawable(iconDrawable);
        iconView.setLayoutParams(iconViewParams);
        iconView.setVisibility(View.VISIBLE);

        LinearLayout textLinearLayout = new LinearLayout(AdController.getAppContext());
        textLinearLayout.setGravity(Gravity.CENTER);
        textLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(width * 20 / 1280, 0, 0, 0);
        textLinearLayout.setLayoutParams(textLayoutParams);

        LinearLayout titleBodyLinearLayout = new LinearLayout(AdController.getAppContext());
        titleBodyLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams titleBodyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleBodyLayoutParams.setMargins(width * 30 / 1280, 0, 0, 0);
        titleBodyLinearLayout.setLayoutParams(titleBodyLayoutParams);

        headlineView = new TextView(AdController.getAppContext());
        headlineView.setTextColor(Color.BLUE);
        headlineView.setTextSize(width * 16 / 1280);
        LinearLayout.LayoutParams headlineViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headlineView.setLayoutParams(headlineViewParams);

        LinearLayout mediaCTALinearLayout = new LinearLayout(AdController.getAppContext());
        LinearLayout.LayoutParams mediaCTALayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mediaCTALinearLayout.setOrientation(LinearLayout.VERTICAL);
        mediaCTALinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mediaCTALinearLayout.setLayoutParams(mediaCTALayoutParams);

        LinearLayout.LayoutParams bodyItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyView = new TextView(AdController.getAppContext());
        bodyView.setTextSize(width * 12 / 1280);
        // The body is fixed at two lines tall whatever its text length.
        bodyView.setLines(2);
        bodyView.setLayoutParams(bodyItemLayoutParams);

        // The media view takes half the box height; for a 540-pixel box that is 270.
        LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height / 2);
        mediaViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        mediaView = new MediaView(AdController.getAppContext());
        mediaView.setLayoutParams(mediaViewParams);
        mediaCTALinearLayout.addView(mediaView);

        // The button is 300 by 100 width units. For a width of 960 that is 225 by 75 pixels,
        // pinned bottom-center of the RelativeLayout by the rules below.
        RelativeLayout.LayoutParams callToActionViewParams = new RelativeLayout.LayoutParams(width * 300 / 1280, width * 100 / 1280);
        callToActionView = new Button(AdController.getAppContext());
        callToActionView.setTextSize(width * 14 / 1280);
        callToActionView.setLayoutParams(callToActionViewParams);
        callToActionView.setPadding(width * 20 / 1280, width * 20 / 1280, width * 20 / 1280, width * 20 / 1280);
        Drawable backgroundDrawable = DrawableLoader.getInstance(AdController.getAppContext()).getDrawable(PayAssets.getBackNativeIcon());
        callToActionView.setBackgroundDrawable(backgroundDrawable);
        callToActionViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        callToActionViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout relativeLayout = new RelativeLayout(AdController.getAppContext());
        FrameLayout.LayoutParams r = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(r);

        titleBodyLinearLayout.addView(headlineView);
        titleBodyLinearLayout.addView(bodyView);
        // The icon sits to the left of the headline and body column; iconLinearLayout is added to
        // the column with no children.
        textLinearLayout.addView(iconView);
        textLinearLayout.addView(titleBodyLinearLayout);
        linearLayout.addView(adsView);
        linearLayout.addView(textLinearLayout);
        linearLayout.addView(iconLinearLayout);
        linearLayout.addView(mediaCTALinearLayout);

        nativeAdView.addView(linearLayout);
        relativeLayout.addView(nativeAdView);
        // The button is added after the NativeAdView, so it is drawn on top of it.
        relativeLayout.addView(callToActionView);
        nativeContainer.addView(relativeLayout);
        // addContentView attaches the container to the activity content, which is the parent that
        // destroyNativeAd and the next addNativeAdView remove it from.
        activity.addContentView(nativeContainer, nativeParams);
    }

    /**
     * On the direct path, AD and Video are ready only with a non-empty unit id, retries not
     * exceeded, a held ad object and its loaded flag. With the plugin path on, the answer comes
     * from ChannelBidManager. Banner needs only a unit id, Native is always ready and any other
     * type is not.
     */
    @Override
    public boolean isReady(AdTypeConfig.AdType adType) {
        switch(adType) {
            case AD:
                if (!pluginAdEnabled) {
                    return (!("".equals(this.adUnitId)) && !hasExceededRetries(adType) && interstitialAd != null && adLoaded);
                }
                return ChannelBidManager.getInstance().isReady(adType, "admob");
            case Video:
                if (!pluginVideoEnabled) {
                    return (!("".equals(this.videoUnitId)) && !hasExceededRetries(adType) && rewardedAd != null && videoLoaded);
                }
                return ChannelBidManager.getInstance().isReady(adType, "admob");
            case Banner:
                return (!("".equals(this.bannerUnitId)));
            case Native:
                return true;
            default:
                return false;
        }
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.admob;
    }

    /**
     * Accepts exactly the four formats this class handles.
     */
    @Override
    public boolean canShow(AdTypeConfig.AdType adType) {
        switch(adType) {
            case AD:
            case Video:
            case Banner:
            case Native:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets up interstitials. When the format is disabled, it reports failure after about 40
     * seconds: a 20-second delay on the main looper, then a thread that sleeps another 20 seconds,
     * so onInitResult runs on that background thread. Otherwise it reads the app id, picks the
     * plugin or direct path and starts the first load. Errors are caught and dropped.
     */
    @Override
    public void initAd() {
        super.initAd();
        try {
            AdConfigManager configManager = AdConfigManager.getInstance();
            if (!configManager.isEnabled(ChannelType.admob, AdTypeConfig.AdType.AD)) {
                DebugLogger.logError("AdmobAD根据配置，无需初始化");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                    }
                }, 20000L);
                return;
            }
            // initSdk runs each time the app id is still empty, even when the config value then
            // turns out to be empty as well.
            if ("".equals(this.appId)) {
                this.appId = ConfigUtil.getString("admobId", "");
                initSdk();
            }
            if ("".equals(this.appId)) {
                DebugLogger.logError("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdTypeConfig.AdType.AD, false);
                return;
            }
            // A cached result switches this format to the plugin path for the rest of the run.
            if (AdResultCache.getInstance().getResult(AdTypeConfig.AdType.AD, "admob") != null) {
                pluginAdEnabled = true;
            }
            if (!pluginAdEnabled) {
                // Only the first call with an empty unit id reads the config and starts a load;
                // later direct-path calls return at once and leave reloads to the Handler.
                if ("".equals(this.adUnitId)) {
                    this.adUnitId = ConfigUtil.getString("admobAd", "");
                    DebugLogger.logError("AdMob 插屏开始初始化 :" + adUnitId);
                    if ("".equals(this.adUnitId)) {
                        DebugLogger.logError("[InitAd]AdMob 插屏没有配置cha.chg");
                        onInitResult(AdTypeConfig.AdType.AD, false);
                        return;
                    }
                    loadInterstitial();
                    return;
                }
                return;
            }
            ChannelBidManager.getInstance().initAd("admob");
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error error) {
        }
    }

    /**
     * Stores the banner unit id but builds no view; the banner is created on the first showBanner.
     * Only failures are reported through onInitResult here, and a unit id that is already set
     * makes the call return early.
     */
    @Override
    public void initBanner() {
        super.initBanner();
        AdConfigManager configManager = AdConfigManager.getInstance();
        if (!configManager.isEnabled(ChannelType.admob, AdTypeConfig.AdType.Banner)) {
            DebugLogger.logError("FacebookVideo根据配置，无需初始化");
            onInitResult(AdTypeConfig.AdType.Banner, false);
            return;
        }
        if ("".equals(this.appId)) {
            this.appId = ConfigUtil.getString("admobId", "");
            initSdk();
        }
        if ("".equals(this.appId)) {
            DebugLogger.logError("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitResult(AdTypeConfig.AdType.Banner, false);
            return;
        }
        if (!"".equals(this.bannerUnitId)) {
            return;
        }
        this.bannerUnitId = ConfigUtil.getString("admobBanner", "");
        DebugLogger.logError("AdMob Banner开始初始化 :" + this.bannerUnitId);
        if ("".equals(this.bannerUnitId)) {
            DebugLogger.logError("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitResult(AdTypeConfig.AdType.Banner, false);
            return;
        }
    }

    /**
     * Calls initSdk directly, without reading the app id and without checking whether the format
     * is enabled. It re-reads the native unit id on every call and reports only the missing-id
     * case.
     */
    @Override
    public void initNative() {
        super.initNative();
        initSdk();
        this.nativeUnitId = ConfigUtil.getString("admobNativeId", "");
        if ("".equals(this.nativeUnitId)) {
            DebugLogger.logError("[InitNative]AdMob 原生没有配置cha.chg");
            onInitResult(AdTypeConfig.AdType.Native, false);
            return;
        }
    }

    /**
     * Follows the same steps as initAd, but a disabled format reports failure at once. The first
     * call with an empty video unit id reads it and starts loadRewardedVideo, and when
     * AdResultCache has a Video result, init goes to ChannelBidManager.
     */
    @Override
    public void initVideo() {
        super.initVideo();
        try
        {
            AdConfigManager configManager = AdConfigManager.getInstance();
            if (!configManager.isEnabled(ChannelType.admob, AdTypeConfig.AdType.Video)) {
                DebugLogger.logError("AdmobVideo根据配置，无需初始化");
                onInitResult(AdTypeConfig.AdType.Video, false);
                return;
            }
            if ("".equals(this.appId)) {
                this.appId = ConfigUtil.getString("admobId", "");
                initSdk();
            }
            if ("".equals(this.appId)) {
                DebugLogger.logError("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdTypeConfig.AdType.Video, false);
                return;
            }
            // As with interstitials, a cached result makes this format use the plugin path.
            if (AdResultCache.getInstance().getResult(AdTypeConfig.AdType.Video, "admob") != null) {
                pluginVideoEnabled = true;
            }
            if (!pluginVideoEnabled) {
                if (!"".equals(this.videoUnitId)) {
                    return;
                }
                this.videoUnitId = ConfigUtil.getString("admobVideo", "");
                if ("".equals(this.videoUnitId)) {
                    DebugLogger.logError("[InitAd]AdMob 视频没有配置cha.chg");
                    onInitResult(AdTypeConfig.AdType.Video, false);
                    return;
                }
                DebugLogger.logError("AdMob 视频开始初始化 :" + this.videoUnitId);
                loadRewardedVideo(this.videoUnitId);
                return;
            }
            ChannelBidManager.getInstance().initVideo("admob");
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error error) {
        }
    }

    /**
     * Destroys the banner when the overlay is hidden and clears the field, so the next showBanner
     * builds and loads a new one.
     */
    @Override
    public void onOverlayHidden() {
        super.onOverlayHidden();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
