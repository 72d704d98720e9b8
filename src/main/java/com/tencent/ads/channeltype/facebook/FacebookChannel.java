/*
 * Connects the Audience Network SDK to the app's ad-channel framework through one shared instance
 * that serves interstitial, rewarded video and banner ads. The init methods read placement ids
 * from config, fetch a bid token and request a bid. That bid's success or failure callback creates
 * and loads the ad object. Retries and reloads all run through one main-thread Handler keyed by
 * message numbers, and the SDK listeners report load, show and finish events to the base class.
 * The show methods either show the directly loaded ad or, when a bidding flag is set, pass the
 * request to ChannelBidManager.
 */
package com.tencent.ads.channeltype.facebook;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.channeltype.bidtoken.BidTokenCallback;
import com.tencent.ads.channeltype.bidtoken.BidTokenFetcher;
import com.tencent.ads.models.AdTypeConfig.AdType;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.toolbiz.AdResultCache;
import com.tencent.ads.toolbiz.ChannelBidManager;
import com.tencent.ads.util.AppUtil;
import com.tencent.ads.util.ConfigUtil;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.sdk.GameSdk;

/**
 * Lazily created singleton; the constructor is private, so callers go through getInstance.
 */
public class FacebookChannel extends AdChannel {
  private static FacebookChannel instance;
  /**
   * Set once in the constructor; canShow refuses interstitials and videos while this is false.
   */
  public boolean facebookAppInstalled = false;
  /**
   * Built once together with bannerView in loadBanner and reused by every loadBannerAd call until
   * onOverlayHidden drops the view.
   */
  AdView.AdViewLoadConfig bannerLoadConfig;
  String adPlacementId = "";
  private String bidToken;
  private AdView bannerView;
  private InterstitialAd interstitialAd;
  private RewardedVideoAd rewardedVideoAd;
  /**
   * True for 2 s after a showAd call; repeated calls in that window return without showing.
   */
  private boolean adShowThrottle = false;
  private boolean videoShowThrottle = false;
  private String videoBidToken;
  private String videoPlacementId = "";
  /**
   * Set by initAd when a cached result exists; it switches showAd and isReady to
   * ChannelBidManager.
   */
  public boolean useInterstitialBidding = false;
  public boolean useVideoBidding = false;
  private String appId = "";
  /**
   * Set by onRewardedVideoCompleted and read then reset in onRewardedVideoClosed, so a close
   * without a completion counts as unfinished.
   */
  private boolean rewardCompleted = false;
  /**
   * Listener attached to every rewarded video ad created by requestRewardedVideoBid, on both the
   * bid and the fallback path.
   */
  RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
    @Override
    public void onAdClicked(Ad ad) {
      DebugLogger.logError("onAdClicked:" + ad.getPlacementId());
      onLoadReset(AdType.Video, "facebook");
    }

    @Override
    public void onAdLoaded(Ad ad) {
      DebugLogger.logError("onAdLoaded:" + ad.getPlacementId());
      onLoadSuccess(AdType.Video, "facebook");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
      try {
        DebugLogger.logError("onError:" + adError.getErrorMessage());
        // A no-fill error goes to onRetryFailed, and any other error code is reported as a load
        // error with its code as text.
        if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
          onRetryFailed(AdType.Video);
        } else {
          onLoadError(AdType.Video, "" + adError.getErrorCode());
        }
        logAdError(AdType.Video, "facebook", adError.getErrorCode());
        // Schedules a delayed reload through message 6 while the retry count is below 3, so counts
        // 0, 1 and 2 retry after 60 s and count 3 stops.
        if (getState(AdType.Video).retryCount < 3)
          getHandler().sendEmptyMessageDelayed(6, 60000);
      } catch (Exception e) {
        DebugLogger.logException(e);
      }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
      DebugLogger.logError("onInterstitialDisplayed:" + ad.getPlacementId());
      // An impression reports the previous show as dismissed and the video as ready to the base
      // class.
      onAdDismissed(AdType.Video);
      onAdReady(AdType.Video, "facebook");
    }

    @Override
    public void onRewardedVideoClosed() {
      onPlayFinished(AdType.Video);
      // A completed video reports onLoadFailed and onAdSuccess; a video closed early reports
      // onAdFinished instead.
      if (rewardCompleted) {
        onLoadFailed(AdType.Video, "facebook");
        onAdSuccess(AdType.Video);
      } else {
        onAdFinished(AdType.Video);
      }
      rewardCompleted = false;
      // Message 4 reloads 3 s after close with loadNow true, which skips the check for other
      // video channels.
      getHandler().sendEmptyMessageDelayed(4, 3000);
    }

    @Override
    public void onRewardedVideoCompleted() {
      rewardCompleted = true;
    }
  };
  /**
   * Starts true; it is false only between onInterstitialDisplayed and onInterstitialDismissed,
   * which blocks showAd and isReady while an interstitial is on screen.
   */
  private boolean interstitialDismissed = true;
  /**
   * Listener attached to every interstitial ad created by requestInterstitialBid.
   */
  InterstitialAdListener interstitialListener = new InterstitialAdListener() {
    @Override
    public void onError(Ad ad, AdError adError) {
      try {
        DebugLogger.logError("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError
            .getErrorMessage());
        if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
          onRetryFailed(AdType.AD);
        } else {
          onLoadError(AdType.AD, "" + adError.getErrorCode());
        }
        logAdError(AdType.AD, "facebook", adError.getErrorCode());
        // Same retry rule as the video listener, but through message 1, which reloads the
        // interstitial.
        if (getState(AdType.AD).retryCount < 3)
          getHandler().sendEmptyMessageDelayed(1, 60000);
      } catch (Exception e) {
        DebugLogger.logException(e);
      }
    }

    @Override
    public void onAdLoaded(Ad ad) {
      DebugLogger.logInfo("FaceBookAd  = onAdLoaded :" + ad.getPlacementId());
      onLoadSuccess(AdType.AD, "facebook");
    }

    @Override
    public void onAdClicked(Ad ad) {
      DebugLogger.logError("onAdClicked:" + ad.getPlacementId());
      onLoadReset(AdType.AD, "facebook");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
      DebugLogger.logError("onLoggingImpression:" + ad.getPlacementId());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
      DebugLogger.logError("onInterstitialDismissed:" + ad.getPlacementId());
      // Clearing the on-screen state here lets showAd and isReady accept the next interstitial.
      interstitialDismissed = true;
      onAdSuccess(AdType.AD);
      onPlayFinished(AdType.AD);
      // Message 1 reloads the interstitial 3 s after dismissal, subject to the channel-enabled
      // check and the wait in loadInterstitial.
      getHandler().sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
      // Marks the interstitial as on screen before reporting, so isReady returns false during
      // display.
      interstitialDismissed = false;
      DebugLogger.logInfo("FaceBookAd  = onInterstitialDisplayed :" + ad.getPlacementId());
      onAdDismissed(AdType.AD);
      onAdReady(AdType.AD, "facebook");
    }
  };

  private String bannerPlacementId = "";
  private Handler handler = null;

  private FacebookChannel() {
    // SDK setup runs only when an app context exists, and it also turns on the SDK debug-build
    // setting.
    if (AdController.getAppContext() != null) {
      AudienceNetworkAds.initialize((Application) AdController.getAppContext());
      com.facebook.a0.b.a.c(AdController.getAppContext());
      AdSettings.setDebugBuild(true);
      com.facebook.a0.b.a.e(true);
    }
    // Any one of the three listed packages being installed is enough to allow interstitials and
    // videos in canShow.
    if (AppUtil.isAppInstalled(AdController.getAppContext(), "com.facebook.katana") ||
        AppUtil.isAppInstalled(AdController.getAppContext(), "com.instagram.android") ||
        AppUtil.isAppInstalled(AdController.getAppContext(), "com.facebook.orca")
        ) {
      facebookAppInstalled = true;
    }
    // In play mode 1 the installer package is looked up and only logged; the result changes no
    // state.
    if (GameSdk.playMode == 1) {
      try {
        String installer = AdController.getAppContext().getPackageManager()
            .getInstallerPackageName(AdController.getAppContext().getPackageName());
        if (installer == null || !installer.equals("com.android.vending")) {
          DebugLogger.logError("not google play");
        } else {
          DebugLogger.logError("google play");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates the instance on first call; later calls return the same object.
   */
  public static FacebookChannel getInstance() {
    if (instance == null) instance = new FacebookChannel();
    return instance;
  }

  /**
   * Builds the banner view and its load config once; the actual load happens in loadBannerAd
   * through message 2.
   */
  private void loadBanner() {
    try {
      if (bannerView == null) {
        bannerView = new AdView(AdController.getAppContext(), bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        bannerLoadConfig = bannerView.buildLoadAdConfig().withAdListener(new AdListener() {
          @Override
          public void onAdClicked(Ad ad) {
            onLoadReset(AdType.Banner, "facebook");
            DebugLogger.logError(getChannelType().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
          }

          @Override
          public void onLoggingImpression(Ad ad) {
            DebugLogger.logError(getChannelType().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
          }

          @Override
          public void onError(Ad ad, AdError adError) {
            try {
              DebugLogger.logError(getChannelType().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + adError
                  .getErrorCode() + " , " + adError.getErrorMessage());
              // On a banner error while AdController.bannerShowing is set, a reward ad is shown
              // with the stored status and the flag is cleared.
              onLoadError(AdType.Banner, adError.getErrorMessage());
              logAdError(AdType.Banner, "facebook", adError.getErrorCode());
              if (AdController.bannerShowing) {
                GameSdk.showRewardAd(activity, GameSdk.adStatus);
                AdController.bannerShowing = false;
              }
            } catch (Exception e) {
              DebugLogger.logException(e);
            }
          }

          @Override
          public void onAdLoaded(Ad ad) {
            DebugLogger.logError(getChannelType().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
            onLoadSuccess(AdType.Banner, "facebook");
            onAdReady(AdType.Banner, "facebook");
            onAdSuccess(AdType.Banner);
            // The banner is 320x50 dp converted to pixels. For example, density 2.0 gives 640x100
            // px.
            float density =
                AdController.getActivity().getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (320 * density), (int) (density * 50));
            // Placement follows GameSdk.adStatus, the status last passed to showBanner.
            param.gravity = toGravity(GameSdk.adStatus);
            // A banner loaded again by a later showBanner is already on the overlay.
            if (bannerView.getParent() == null) {
              getOverlay().addView(bannerView, param);
            }
          }
        }).build();
      }
    } catch (Exception e) {
      DebugLogger.logException(e);
    } catch (Error e) {
    }
  }

  /**
   * Loads only when the framework's AD channel list is empty; otherwise it re-posts message 1
   * every 10 s until it is.
   */
  private void loadInterstitial() {
    try {
      // interstitialAd exists only after a bid callback has run, so before that this path does
      // nothing.
      if (ChannelManager.channelsByType.get(AdType.AD).size() == 0) {
        if (interstitialAd != null) {
          interstitialAd.loadAd();
        }
      } else {
        getHandler().sendEmptyMessageDelayed(1, 10000);
      }
    } catch (Exception e) {
      // If the channel lookup throws, the load is still attempted directly.
      DebugLogger.logException(e);
      if (interstitialAd != null) {
        interstitialAd.loadAd();
      }
    } catch (Error e) {
    }
  }

  /**
   * Expects loadBanner to have run first; a null bannerView throws here and only the exception is
   * logged.
   */
  private void loadBannerAd() {
    try {
      bannerView.loadAd(bannerLoadConfig);
    } catch (Exception e) {
      DebugLogger.logException(e);
    } catch (Error e) {
    }
  }

  /**
   * Loads the rewarded video now or, for false, waits until the framework's Video channel list is
   * empty, re-posting message 6 every 10 s.
   */
  private void loadRewardedVideo(boolean loadNow) {
    try {
      // loadNow is true only for the reload after a close (message 4), which loads at once.
      // False goes through the same channel-count wait as interstitials.
      if (!loadNow) {
        if (ChannelManager.channelsByType.get(AdType.Video).size() == 0) {
          if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd();
          }
        } else {
          getHandler().sendEmptyMessageDelayed(6, 10000);
        }
      } else {
        if (rewardedVideoAd != null) {
          rewardedVideoAd.loadAd();
        }
      }
    } catch (Exception e) {
      // As with interstitials, an exception in the check still leads to a direct load attempt.
      e.printStackTrace();
      if (rewardedVideoAd != null) {
        rewardedVideoAd.loadAd();
      }
    } catch (Error e) {
    }
  }

  // 1: interstitial load, 2: banner load, 4/6: video load, 7: video init, 8: interstitial init
  private Handler getHandler() {
    if (handler == null) {
      // Bound to the main looper, so every load and init triggered by a message runs on the UI
      // thread.
      handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          switch (msg.what) {
            case 1:
              // The load cases first check that the facebook channel is enabled for that ad type
              // in AdConfigManager; disabled types drop the message, which also ends their retry
              // chain.
              if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.facebook, AdType.AD)) {
                loadInterstitial();
              }
              break;
            case 4:
              if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.facebook, AdType.Video)) {
                loadRewardedVideo(true);
              }
              break;
            case 2:
              if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.facebook, AdType.Banner)) {
                loadBannerAd();
              }
              break;
            // The init messages call initAd or initVideo without the enabled check.
            case 8:
              initAd();
              break;
            case 7:
              initVideo();
              break;
            case 6:
              if (AdConfigManager.getInstance().isChannelEnabled(ChannelType.facebook, AdType.Video)) {
                loadRewardedVideo(false);
              }
              break;
          }
          // Handled messages are still passed to the default Handler dispatch.
          super.dispatchMessage(msg);
        }
      };
    }
    return handler;
  }

  /**
   * Shows an interstitial; super.showAd runs on every call, even when the throttle then returns
   * early.
   */
  @Override
  public void showAd(final Activity activity, int status) {
    super.showAd(activity, status);
    if (adShowThrottle) {
      return;
    }
    adShowThrottle = true;
    // A background thread clears the throttle after 2 s; the flag is a plain field written from
    // that thread.
    new Thread() {
      @Override
      public void run() {
        try {
          Thread.sleep(2000);
          adShowThrottle = false;
        } catch (Exception e) {
          DebugLogger.logException(e);
        }
      }
    }.start();
    if (!useInterstitialBidding) {
      try {
        DebugLogger.logInfo(interstitialDismissed + "");
        // Shows only when no interstitial is on screen and one has finished loading; otherwise
        // nothing happens and no cancel is reported.
        if (interstitialDismissed && interstitialAd != null && interstitialAd.isAdLoaded()) {
          interstitialAd.show();
        }
      } catch (Exception e) {
        DebugLogger.logException(e);
      }

    } else {
      ChannelBidManager.getInstance().showInterstitial(activity);
    }
  }

  /**
   * Stores the status for banner gravity and for the error fallback, builds the view if needed,
   * then loads 10 ms later through message 2.
   */
  @Override
  public void showBanner(Activity activity, int status) {
    super.showBanner(activity, status);
    GameSdk.adStatus = status;
    loadBanner();
    getHandler().sendEmptyMessageDelayed(2, 10);
  }

  /**
   * Unlike showAd, a throttled or unloaded video reports cancelAd so the caller is not left
   * waiting.
   */
  @Override
  public void showVideo(final Activity activity, int status) {
    super.showVideo(activity, status);
    if (videoShowThrottle) {
      AdController.cancelAd(ChannelType.facebook, AdType.Video);
      return;
    }
    videoShowThrottle = true;
    new Thread() {
      @Override
      public void run() {
        try {
          Thread.sleep(2000);
          videoShowThrottle = false;
        } catch (Exception e) {
          DebugLogger.logException(e);
        }
      }
    }.start();
    // On the direct path a missing or unloaded video cancels immediately; with bidding,
    // ChannelBidManager handles the show.
    if (!useVideoBidding) {
      if(rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()){
        AdController.cancelAd(ChannelType.facebook, AdType.Video);
        return;
      }
      try {
        rewardedVideoAd.show();
      } catch (Exception e) {
        DebugLogger.logException(e);
      }
    } else {
      ChannelBidManager.getInstance().showRewardedVideo(activity);
    }
  }

  /**
   * Requests an interstitial bid with the app id, placement id and token stored by initAd; without
   * a token it logs and returns.
   */
  public void requestInterstitialBid() {
    if (bidToken == null) {
      DebugLogger.logError("Can't create bidder because facebook bid token is null");
      return;
    }
    final com.facebook.a0.c.a.c.b adFormat = new com.facebook.a0.c.a.c.b(
        appId,
        adPlacementId,
        com.facebook.a0.d.d_2.INTERSTITIAL,
        bidToken);

    adFormat.b().a(new com.facebook.a0.a.a() {
      @Override
      public void a(com.facebook.a0.d.b bidResult) {
        // On a bid result, the interstitial is created for the placement the result returns and
        // loaded with its bid payload.
        if (bidResult != null) {
          bidResult.a();
          DebugLogger.logInfo("FaceBookAd  = " + bidResult.getPlacementId() + " " + adPlacementId);
          DebugLogger.logInfo("FaceBookAd  = " + bidResult.b());
          interstitialAd = new InterstitialAd(AdController.getAppContext(), bidResult.getPlacementId());
          InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig =
              interstitialAd.buildLoadAdConfig().withBid(bidResult.b()).
                  withAdListener(interstitialListener).build();
          interstitialAd.loadAd(interstitialLoadAdConfig);
        }
      }

      // When the bid fails, a plain load on the configured placement id is used instead, so the
      // interstitial is still created.
      @Override
      public void b(String exception) {
        DebugLogger.logError("facebook handleBidResponseFailure " + exception);
        interstitialAd = new InterstitialAd(AdController.getAppContext(), adPlacementId);
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig =
            interstitialAd.buildLoadAdConfig().
                withAdListener(interstitialListener).build();
        interstitialAd.loadAd(interstitialLoadAdConfig);
      }
    });
  }

  /**
   * Video counterpart of requestInterstitialBid, using the token and placement id stored by
   * initVideo.
   */
  public void requestRewardedVideoBid() {
    if (videoBidToken == null) {
      DebugLogger.logError("Can't create bidder because facebook bid token is null");
      return;
    }
    final com.facebook.a0.c.a.c.b adFormat = new com.facebook.a0.c.a.c.b(
        appId,
        videoPlacementId,
        com.facebook.a0.d.d_2.REWARDED_VIDEO,
        videoBidToken);

    adFormat.b().a(new com.facebook.a0.a.a() {
      @Override
      public void a(com.facebook.a0.d.b bidResult) {
        // A non-null result creates the video for the result's placement and loads it with the bid
        // payload; a null result leaves rewardedVideoAd unchanged.
        if (bidResult != null) {
          bidResult.a();
          rewardedVideoAd = new RewardedVideoAd(AdController.getAppContext(), bidResult.getPlacementId());
          final RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = rewardedVideoAd
              .buildLoadAdConfig()
              .withBid(bidResult.b())
              .withAdListener(rewardedVideoListener)
              .build();
          rewardedVideoAd.loadAd(adConfig);
        }
      }

      // A failed bid falls back to a plain load on the configured video placement id.
      @Override
      public void b(String exception) {
        rewardedVideoAd = new RewardedVideoAd(AdController.getAppContext(), videoPlacementId);
        final RewardedVideoAd.RewardedVideoLoadAdConfig adConfig = rewardedVideoAd
            .buildLoadAdConfig()
            .withAdListener(rewardedVideoListener)
            .build();
        rewardedVideoAd.loadAd(adConfig);
      }
    });
  }

  /**
   * Interstitials and videos on the direct path need a configured placement, retries not yet
   * exceeded and a loaded ad; with bidding, readiness comes from ChannelBidManager.
   */
  @Override
  public boolean isReady(AdType type) {
    switch (type) {
      case AD:
        if (!useInterstitialBidding) {
          if (interstitialDismissed && !"".equals(adPlacementId) && !hasExceededRetries(type) && interstitialAd != null
              && interstitialAd.isAdLoaded()) {
            // A loaded but invalidated interstitial triggers an immediate reload through message 1
            // and reports not ready.
            if (interstitialAd.isAdInvalidated()) {
              getHandler().sendEmptyMessage(1);
              return false;
            }
            return true;
          }
          return false;
        }
        return ChannelBidManager.getInstance().isBidReady(type, "facebook");
      case Video:
        if (!useVideoBidding) {
          return !"".equals(videoPlacementId) && !hasExceededRetries(type) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        }
        return ChannelBidManager.getInstance().isBidReady(type, "facebook");
      case Banner:
        // A banner counts as ready as soon as its placement id is configured, whether or not
        // anything has loaded.
        return !"".equals(bannerPlacementId);
      default:
        return false;
    }

  }

  @Override
  public ChannelType getChannelType() {
    return ChannelType.facebook;
  }

  /**
   * A missing listed app blocks interstitials and videos; banners are allowed regardless.
   */
  @Override
  public boolean canShow(AdType type) {
    switch (type) {
      case AD:
      case Video:
        if (!facebookAppInstalled)
          return false;
        return true;
      case Banner:
        return true;
      default:
        return false;
    }
  }

  /**
   * Unlike initVideo and initBanner, there is no early return when already configured, so each
   * call fetches a new token and bids again.
   */
  @Override
  public void initAd() {
    super.initAd();
    try {
      appId = ConfigUtil.getString("FacebookAppId", "");
      adPlacementId = ConfigUtil.getString("fbPlacementId", "");
      // An empty placement id reports a failed AD init and skips the token fetch.
      if ("".equals(adPlacementId)) {
        DebugLogger.logError("[InitVideo]Facebook 插屏没有配置cha.chg");
        onInitResult(AdType.AD, false);
        return;
      }
      // The token callback keeps only the second token and starts the interstitial bid with it.
      new BidTokenFetcher(AdController.getAppContext(), new BidTokenCallback() {
        @Override
        public void onBidTokens(String applovinToken, String facebookToken) {
          bidToken = facebookToken;
          requestInterstitialBid();
        }
      }, Boolean.FALSE, Boolean.TRUE);
      // a cached bid result routes interstitials through the bid manager
      if (AdResultCache.getInstance().getCached(AdType.AD, "facebook") != null) {
        useInterstitialBidding = true;
      }
    } catch (Exception e) {
      DebugLogger.logException(e);
    } catch (Error e) {
    }

  }

  /**
   * Reads the banner placement id once; after a non-empty id has been stored, further calls return
   * early.
   */
  @Override
  public void initBanner() {
    super.initBanner();
    // An empty id from the previous call is read again from config on the next call.
    if (!"".equals(bannerPlacementId)) return;
    bannerPlacementId = ConfigUtil.getString("facebookBanner", "");
    DebugLogger.logError("Facebook 横幅开始初始化 :" + bannerPlacementId);
    if ("".equals(bannerPlacementId)) {
      DebugLogger.logError("[InitBanner]Facebook 插屏没有配置cha.chg");
      onInitResult(AdType.Banner, false);
    }
  }

  /**
   * Reads the video config once and starts a token fetch whose callback requests the rewarded
   * video bid.
   */
  @Override
  public void initVideo() {
    super.initVideo();
    try {
      // The early return on a stored placement id makes a second initVideo, such as one from
      // message 7, a no-op.
      if (!"".equals(videoPlacementId)) return;

      appId = ConfigUtil.getString("FacebookAppId", "");
      videoPlacementId = ConfigUtil.getString("fbVideoId", "");
      if ("".equals(videoPlacementId)) {
        DebugLogger.logError("[InitVideo]Facebook 视频没有配置cha.chg");
        onInitResult(AdType.Video, false);
        return;
      }

      new BidTokenFetcher(AdController.getAppContext(), new BidTokenCallback() {
        @Override
        public void onBidTokens(String applovinToken, String facebookToken) {
          videoBidToken = facebookToken;
          requestRewardedVideoBid();
        }
      }, Boolean.FALSE, Boolean.TRUE);
    } catch (Exception e) {
      DebugLogger.logException(e);
    } catch (Error e) {
    }
  }

  /**
   * Destroys and drops the banner so that the next showBanner builds a new view and load config.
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
