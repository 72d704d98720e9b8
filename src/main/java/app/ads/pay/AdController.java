/*
 * Checks ad requests, routes them to AdConfigManager and runs the loading dialog for them. initAd
 * stores the context once and posts initRunnable. initRunnable attaches one listener to every
 * channel and then, unless ads are closed, sends message 4 to start AdConfigManager. showAd reads
 * the position data for an id and applies play limits, probability, channel checks, paid-user
 * rules and cooldowns. It then hands an AdRequest to one of the show methods, each of which posts
 * the AdConfigManager call to the main thread. startLoading and cancelAd share currentChannel and
 * currentType with the handler, whose numbered messages open, time out and close the dialog.
 */
package app.ads.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.sdk.GameSdk;

import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.infos.AdListener;
import com.tencent.ads.infos.callback.ChannelListener;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.models.AdPositionData;
import com.tencent.ads.models.AdRequest;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.toolbiz.UserInfo;

import java.util.Random;

public class AdController {

    /**
     * Application context kept by initAd and used for dialogs, toasts and UserInfo; it is null
     * until initAd runs.
     */
    private static Context appContext;

    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }
        return null;
    }

    /**
     * Set by the first initAd call so that later calls return at once.
     */
    private static boolean initialized;

    private static Handler handler;

    /**
     * Creates one handler on the main looper the first time it is asked for, so dialogs and toasts
     * are built on the UI thread whichever thread sends the message. Message 1 opens a plain
     * loading dialog and schedules 3 after 20 s. Message 3 swaps in a dialog with a close button
     * and schedules 5 after 10 s. Message 5 reports a load timeout to the current channel and
     * sends 2. Message 2 closes the dialog and clears pending 2, 3 and 5. Message 4 runs initSdk,
     * and 6 shows msg.obj as a toast.
     */
    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 1:
                        // Marks a load in progress until message 2, or the dismissal of the
                        // timeout dialog, clears it.
                        com.tencent.ads.util.AdState.loading = true;

                        // A dialog still shown from an earlier load is closed, and that load's
                        // pending timeouts dropped, before this load's dialog replaces it.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            getHandler().removeMessages(3);
                            getHandler().removeMessages(5);
                        }
                        progressDialog = new ProgressDialog(appContext);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(loadingText);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // If no message 2 arrives within 20 s, message 3 turns this into the
                        // timeout dialog.
                        getHandler().sendEmptyMessageDelayed(3, 20 * 1000);
                        break;
                    case 2:

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        com.tencent.ads.util.AdState.loading = false;

                        // Clears the pending 20 s timeout and the pending timeout report, so a
                        // finished or timed-out load neither reopens the dialog nor is reported
                        // again.
                        getHandler().removeMessages(3);
                        getHandler().removeMessages(5);
                        // Also drops any further close request already queued, since this one has
                        // done the work.
                        getHandler().removeMessages(2);
                        break;
                    case 3:
                        // The plain dialog is dismissed, and the field is reassigned right after,
                        // so only the new dialog is tracked.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }


                        progressDialog = new ProgressDialog(appContext);
                        progressDialog.setMessage(loadingText);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, closeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing close reports the timeout at once through message 5
                                // instead of waiting out the 10 s.
                                progressDialog.dismiss();
                                getHandler().sendEmptyMessage(5);
                                progressDialog = null;
                            }
                        });
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Any dismissal, by the button or by message 2, drops queued close
                                // messages and clears the loading flag.
                                getHandler().removeMessages(2);
                                com.tencent.ads.util.AdState.loading = false;
                            }
                        });
                        progressDialog.show();
                        // Without a close press, the timeout is reported 10 s later, which is 30 s
                        // after the load began.
                        getHandler().sendEmptyMessageDelayed(5, 10 * 1000);
                        break;
                    case 4:
                        initSdk();
                        break;
                    case 5: {
                        // 通知渠道超时
                        ChannelManager.getChannel(currentChannel).sendLoadTimeout(currentType);
                        getHandler().sendEmptyMessage(2);
                    }
                    break;
                    case 6:
                        // Uses the stored application context, so the toast needs no activity.
                        Toast.makeText(getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Runs on the main thread because initAd posts it. One ChannelListener instance is shared by
     * every channel except Null. The SDK starts only if the config manager does not report ads
     * closed for the Null type.
     */
    private static Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
        	
            ChannelListener listener = new ChannelListener();
            ChannelType[] channels = ChannelType.values();
            for (int i = 0; i < channels.length; i++) {
                ChannelType type = channels[i];
                if (type != ChannelType.Null) {
                    ChannelManager.getChannel(type).setListener(listener);

                }
            }

            boolean adClosed = AdConfigManager.getInstance().isClosed(AdTypeConfig.AdType.Null);
            if (adClosed) {
                return;
            }
            // Starting goes through message 4 so that initSdk can clear any further queued start
            // requests before it runs.
            getHandler().sendEmptyMessage(4);
        }
    };

    public static String sdkVersion = "237";

    public static boolean adEnabled = true;

    /**
     * Ends a load started by startLoading, and like it does nothing unless GameSdk.adSwitch is
     * "on". A call from a different channel for the same ad type as the current load is ignored,
     * so one channel cannot close another's dialog. Any other call drops the pending timeout
     * report, closes the dialog and resets the current channel and type to Null.
     */
    public static void cancelAd(ChannelType type, AdTypeConfig.AdType adType) {
        if ("on".equals(GameSdk.adSwitch)) {
            if (currentChannel != type && currentType == adType) {
                return;
            }
            getHandler().removeMessages(5);
            getHandler().sendEmptyMessage(2);

            currentType = AdTypeConfig.AdType.Null;
            currentChannel = ChannelType.Null;
        }
    }

    /**
     * Removes queued start messages first, so a second queued message 4 does not initialise the
     * config manager again.
     */
    public static void initSdk() {
        getHandler().removeMessages(4);

        AdConfigManager.getInstance().init(getAppContext());
    }

    /**
     * Most refusals call the listener's onNoData, onLimit or onCooldown when a listener is given,
     * and report adResult 0 for the id. The paid-user and click-lock returns report nothing.
     */
    public static void showAd(final Activity activity, final int id, AdListener listener) {
        AdPositionData data = AdConfigManager.getInstance().getPositionData(id);
        DebugLogger.logInfo("show()");

        final AdRequest config = new AdRequest();
        final ChannelType noChannel = ChannelType.Null;

        config.listener = listener;
        config.positionId = id;
        config.fallback = false;
        config.channel = noChannel;

        DebugLogger.logError("showAd() data---> " + data);

        if (data == null) {
            // A missing entry with a non-negative id refuses the position. A negative id skips
            // every check and goes straight to video.
            if (id >= 0) {

                DebugLogger.logWarning(String.format("位置%d的广告不能显示(服务器控制)", id));
                if (listener != null) {

                    listener.onNoData(AdTypeConfig.AdType.AD.value);
                }
                if (config.adType != AdTypeConfig.AdType.Native && config.adType != AdTypeConfig.AdType.Banner) {
                    // adResult回调
                    GameSdk.onAdResult(0, id);
                }
            } else {
                showVideo(activity, config);
            }
            return;
        }

        DebugLogger.logError("showAd() data.maxPlayTime---> " + data.maxPlayTime);
        // A maxPlayTime of 0 or less means no cap. With a cap of 3, a request after three counted
        // plays finds 3 >= 3 and is refused.
        if (data.maxPlayTime > 0) {
            int playTime = AdConfigManager.getInstance().getPlayCount(id);
            if (playTime >= data.maxPlayTime) {
                if (listener != null) {
                    listener.onLimit(data.pushType.value);
                }
                if (config.adType != AdTypeConfig.AdType.Native && config.adType != AdTypeConfig.AdType.Banner) {
                    // callback adResult

                    GameSdk.onAdResult(0, id);
                }
                return;
            }
        }

        DebugLogger.logError("showAd() data.mPushType---> " + data.pushType);

        // Interstitial positions with a negative index are flagged as fallback requests.
        if (data.pushType == AdTypeConfig.AdType.AD && data.index < 0) {
            config.fallback = true;
        }

        // 根据几率判断是否需要显示插屏
        int r = new Random().nextInt(1000);

        // nextInt(1000) gives 0 to 999, so probability is in parts per thousand. With 300, the
        // values 0 to 299 pass and about 30% of requests show.
        if (data.pushType == AdTypeConfig.AdType.AD && r >= data.probability) {
            if (listener != null) {
                DebugLogger.logError("概率控制不显示");
                listener.onNoData(data.pushType.value);
            }
            // callback adResult
            GameSdk.onAdResult(0, id);
            return;
        }

        DebugLogger.logError("showAd() data.signChannel---> " + data.signChannel);

        // The configured channel is used only if it can show this type and has not exceeded its
        // retries; otherwise Null is passed on.
        config.channel = data.signChannel;
        if (config.channel != noChannel) {
            if (!ChannelManager.getChannel(data.signChannel).canShow(data.pushType)) {
                DebugLogger.logError(config.channel + " 没有 " + data.pushType + " 广告");
                config.channel = noChannel;
            } else if (ChannelManager.getChannel(config.channel).hasExceededRetries(data.pushType)) {
                DebugLogger.logError(config.channel + " 的 " + data.pushType + " 广告播放失败次数太多，切换为默认广告");
                config.channel = noChannel;
            }
        }
        
        if (data.pushType == AdTypeConfig.AdType.AD) {
            // 付费用户不展示插屏
            if (UserInfo.getInstance(getAppContext()).isPaid && GameSdk.debugMode) {
                DebugLogger.logInfo("付费用户不展示插屏");
                return;
            }
            
            // 防止连击，2s内不点击有效
            if (clickLocked) {
                DebugLogger.logInfo("防止连播，延迟2s后点击有效");
                return;
            }
            // The lock is taken before the cooldown checks, so a refused request still blocks
            // interstitial and video requests, which share this lock, for 2 s.
            clickLocked = true;
            new Thread() {
                public void run() {
                    try {

                        Thread.sleep(2 * 1000);
                        clickLocked = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                };
            }.start();
            
            // Elapsed time is in milliseconds and the limit in seconds. With a limit of 60,
            // requests within 60 000 ms of GameSdk.lastLogTime are refused.
            if (System.currentTimeMillis() - GameSdk.lastLogTime <= GameSdk.lastAdType * 1000) {
                DebugLogger.logInfo("新玩家游戏时间未超过" + GameSdk.lastAdType + "秒，不弹广告");
                if (listener != null) {
                    DebugLogger.logError("概率控制不显示");
                    listener.onNoData(data.pushType.value);
                }
                GameSdk.onAdResult(0, id);
                return;
            }
            
            // Same form, measured from GameSdk.startTime against lastRewardType, and reported to
            // the listener as a cooldown.
            if (System.currentTimeMillis() - GameSdk.startTime <= GameSdk.lastRewardType * 1000) {
                DebugLogger.logInfo("插屏广告冷却中,冷却时间" + GameSdk.lastRewardType);
                if (listener != null) {
                    DebugLogger.logError("概率控制不显示");
                    listener.onCooldown(GameSdk.lastRewardType, data.pushType.value);
                }
                GameSdk.onAdResult(0, id);
                return;
            }
            
            // Measured from the last completion time recorded on AdChannel, with a long product
            // for the seconds-to-milliseconds conversion.
            if (System.currentTimeMillis() - AdChannel.lastCompleteTime < GameSdk.bufferStart * 1000l) {
                DebugLogger.logInfo("视频插屏广告冷却中,冷却时间" + GameSdk.bufferStart);
                if (listener != null) {
                    DebugLogger.logError("概率控制不显示");
                    listener.onCooldown(GameSdk.bufferStart, data.pushType.value);
                }
                GameSdk.onAdResult(0, id);
                return;
            }
            
            showInterstitial(activity, config);
        } else if (data.pushType == AdTypeConfig.AdType.Video) {
            
            // 防止连击，2s内不点击有效
            if (clickLocked) {
                DebugLogger.logInfo("防止连播，延迟2s后点击有效");
                return;
            }
            clickLocked = true;
            new Thread() {
                public void run() {
                    try {

                        Thread.sleep(2 * 1000);
                        clickLocked = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                };
            }.start();
            
            // Video cooldown counted from GameSdk.endTime; unlike the other refusals, this one
            // also shows a toast.
            if (System.currentTimeMillis() - GameSdk.endTime <= GameSdk.lastPlayTime * 1000l) {
                DebugLogger.logInfo("视频广告冷却中,冷却时间" + GameSdk.lastPlayTime);
                GameSdk.showToast("please try later!");
                GameSdk.onAdResult(0, id);
                if (listener != null) {
                    DebugLogger.logError("概率控制不显示");
                    listener.onCooldown(GameSdk.lastPlayTime, data.pushType.value);
                }
                return;
            }
        
            showVideo(activity, config);
        } else if (data.pushType == AdTypeConfig.AdType.Native) {
            // Native and banner requests skip the click lock and cooldowns here; showNative has
            // its own 1 s lock.
            showNative(activity, id, listener);
        } else {
            // 付费用户不展示banner
            if (UserInfo.getInstance(getAppContext()).isPaid && GameSdk.debugMode) {
                DebugLogger.logInfo("付费用户不展示banner");
                return;
            }
            showBanner(activity, id, listener);
        }
    }

    /**
     * Drops interstitial calls for 1 s after one is accepted, on top of the 2 s lock in showAd.
     */
    private static boolean interstitialLocked = false;

    private static void showInterstitial(final Activity activity, final AdRequest config) {
        if (interstitialLocked) {
            return;
        }
        interstitialLocked = true;
        new Thread() {
            public void run() {
                try {

                    Thread.sleep(1 * 1000);
                    interstitialLocked = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            };
        }.start();

        // The call is posted with a 1 ms delay, so AdConfigManager runs on the main thread even
        // when showAd is called from another thread.
        config.adType = AdTypeConfig.AdType.AD;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 根据渠道请求广告
                AdConfigManager.getInstance().showInterstitial(activity, config);
            }

        }, 1);
    }

    /**
     * Set to true on every showBanner call; nothing in this class resets it.
     */
    public static boolean bannerShowing;

    /**
     * Shared 2 s guard for interstitial and video requests in showAd, released by a thread that
     * sleeps and then clears it.
     */
    private static boolean clickLocked;

    /**
     * Unlike the other show methods it has no time lock, so every call posts a new banner request.
     */
    public static void showBanner(final Activity activity, final int id, AdListener listener) {
        bannerShowing = true;

        final AdRequest config = new AdRequest();

        config.listener = listener;
        config.positionId = id;
        config.fallback = false;
        config.channel = ChannelType.Null;
                
        config.adType = AdTypeConfig.AdType.Banner;
   
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 根据渠道请求广告
                AdConfigManager.getInstance().showBanner(activity, config);
            }
        }, 1);
    }

    /**
     * Records the channel and type so that a later timeout report (message 5) or cancelAd can
     * match them, then opens the loading dialog; it does nothing unless GameSdk.adSwitch is "on".
     */
    public static void startLoading(ChannelType type, AdTypeConfig.AdType adType) {
        if ("on".equals(GameSdk.adSwitch)) {
            currentChannel = type;
            currentType = adType;
            getHandler().sendEmptyMessage(1);
        }
    }

    /**
     * Blocks showNative calls for 1 s after an accepted one.
     */
    private static boolean nativeLocked;

    public static void showNative(final Activity activity, final int id, AdListener listener) {
        if (nativeLocked) {
            return;
        }
        nativeLocked = true;
        new Thread() {
            public void run() {
                try {

                    Thread.sleep(1 * 1000);
                    nativeLocked = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            };
        }.start();
        final AdRequest config = new AdRequest();

        config.listener = listener;
        config.positionId = id;
        config.fallback = false;
        config.channel = ChannelType.Null;
        
        config.adType = AdTypeConfig.AdType.Native;
        
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdConfigManager.getInstance().showNative(activity, config);
                
            }
        }, 1);
    }

    private static boolean videoLocked;

    /**
     * Calls within 1 s are dropped, including the negative-id path from showAd.
     */
    private static void showVideo(final Activity activity, final AdRequest config) {
        if (videoLocked) {
            return;
        }
        videoLocked = true;
        new Thread() {
            public void run() {
                try {

                    Thread.sleep(1 * 1000);
                    videoLocked = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            };
        }.start();
        // The type is set to Video here, overwriting whatever type the caller's request held.
        config.adType = AdTypeConfig.AdType.Video;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdConfigManager.getInstance().showVideo(activity, config);

            }
        }, 1);
    }

    /**
     * Holds whatever setActivity stored; the show methods take their activity as a parameter
     * instead.
     */
    private static Activity currentActivity;

    public static Activity getActivity() {
        return currentActivity;
    }

    private static ProgressDialog progressDialog;

    /**
     * Empty until initAd sets the dialog texts.
     */
    private static String loadingText = "";
    private static String closeText = "";

    /**
     * Only the first call has effect, and later contexts are ignored. initRunnable is posted
     * rather than run, so it executes on the main thread.
     */
    public static void initAd(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        DebugLogger.logInfo("initAd");
        appContext = context;
        loadingText = "Loading...";
        closeText = "close";
        UserInfo.getInstance(context);

        getHandler().postDelayed(initRunnable, 1);
    }

    private static ChannelType currentChannel;
    /**
     * Type and channel of the load shown in the dialog; the channel is null until startLoading or
     * cancelAd sets it.
     */
    private static AdTypeConfig.AdType currentType = AdTypeConfig.AdType.Video;

    public static void setActivity(Activity mActivity) {
        currentActivity = mActivity;
    }

    /**
     * Goes through message 6, so the toast is built on the main thread whoever calls this.
     */
    public static void showToast(String text) {
        Message msg = new Message();
        msg.what = 6;
        msg.obj = text;
        getHandler().sendMessage(msg);
    }
}
