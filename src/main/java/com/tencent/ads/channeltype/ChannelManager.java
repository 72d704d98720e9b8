/*
 * Holds, per ad type, a queue of registered channel types and starts them one at a time.
 * startChannel takes the first queued channel, removes it and calls its init method;
 * AdChannel.initAd and onInitResult call back into startChannel, so the next channel follows.
 * refreshNames picks one AD channel and one video channel from the configuration, and their start
 * is delayed relative to GameSdk.startTime. startAll runs refreshNames and then starts each type
 * once, and all state is static.
 */
package com.tencent.ads.channeltype;

import android.os.Handler;
import android.os.Looper;

import app.ads.pay.DebugLogger;
import app.sdk.GameSdk;
import com.tencent.ads.channeltype.facebook.FacebookChannel;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.models.ChannelEntry;
import com.tencent.ads.toolbiz.AdConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {
    /**
     * Insertion order is start order; startChannel consumes entries from the front.
     */
    public static HashMap<AdTypeConfig.AdType, List<ChannelType>> channelsByType = new HashMap<>();
    private static String fullScreenName = "";
    private static String videoName = "";
    private static ArrayList<ChannelEntry> adChannelList = null;
    private static ArrayList<ChannelEntry> videoChannelList = null;
    /**
     * False while a delayed AD start is pending; during that time startChannel(AD) neither removes
     * nor starts anything.
     */
    private static boolean fullScreenReady = true;

    /**
     * Ignores Null and duplicates, so each type lists a channel at most once.
     */
    public static void register(AdTypeConfig.AdType adType, ChannelType channel) {
        if (channel != ChannelType.Null) {
            if (!channelsByType.containsKey(adType)) {
                channelsByType.put(adType, new ArrayList<>());
            }

            if (!channelsByType.get(adType).contains(channel)) {
                channelsByType.get(adType).add(channel);
            }
        }
    }

    public static AdChannel getChannel(ChannelType channel) {
        return channel.GetChannel();
    }

    /**
     * Returns Null when the type was never registered or its queue is empty.
     */
    private static ChannelType getFirstChannel(AdTypeConfig.AdType adType) {
        if (!channelsByType.containsKey(adType)) {
            return ChannelType.Null;
        } else {
            return channelsByType.get(adType).size() == 0 ? ChannelType.Null : channelsByType.get(adType).get(0);
        }
    }

    public static void startChannel(final AdTypeConfig.AdType adType) {
        final ChannelType channel = getFirstChannel(adType);
        if (channel == ChannelType.Null) {
            return;
        }

        DebugLogger.logWarning("Begin : " + channel);
        long delay;
        // For AD the channel stays queued while a delayed start is pending, so it is picked up
        // again once the delay ends.
        if (adType == AdTypeConfig.AdType.AD) {
            if (fullScreenReady) {
                removeChannel(adType, channel);
            }
        } else {
            removeChannel(adType, channel);
        }

        switch (adType) {
            case AD:
                if (fullScreenReady) {
                    if (getChannel(channel).getChannelType().GetName().equals(fullScreenName)) {
                        // Time left until firstTime seconds have passed since GameSdk.startTime.
                        // For example, firstTime 30 with startTime 12 s ago gives 30000 - 12000 =
                        // 18000 ms; zero or less leaves fullScreenReady true and the start is
                        // posted with no real wait.
                        delay = GameSdk.firstTime * 1000L - (System.currentTimeMillis() - GameSdk.startTime);
                        if (delay > 0L) {
                            fullScreenReady = false;
                        }

                        DebugLogger.logInfo("全屏延时时间" + delay);
                        (new Handler(Looper.myLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChannelManager.fullScreenReady = true;
                                DebugLogger.logInfo("全屏延时初始化");
                                ChannelManager.getChannel(channel).initAd();
                            }
                        }, delay);
                    } else {
                        getChannel(channel).initAd();
                    }
                }
                break;
            case Banner:
                getChannel(channel).initBanner();
                break;
            case Native:
                getChannel(channel).initNative();
                break;
            case Video:
                if (getChannel(channel).getChannelType().GetName().equals(videoName)) {
                    // Same timing rule using lastCheck, but always on the main looper, and no flag
                    // blocks startChannel(Video) in the meantime.
                    delay = GameSdk.lastCheck * 1000L - (System.currentTimeMillis() - GameSdk.startTime);
                    DebugLogger.logInfo("视频延时时间" + delay);
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLogger.logInfo("视频延时初始化");
                            ChannelManager.getChannel(channel).initVideo();
                        }
                    }, delay);
                } else {
                    getChannel(channel).initVideo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only reached after getFirstChannel found the type's list, so the get cannot return null
     * here.
     */
    private static void removeChannel(AdTypeConfig.AdType adType, ChannelType channel) {
        channelsByType.get(adType).remove(channel);
    }

    /**
     * Each call starts only the head of each queue; the rest follow through init results.
     */
    public static void startAll() {
        try {
            refreshNames();
            startChannel(AdTypeConfig.AdType.AD);
            startChannel(AdTypeConfig.AdType.Video);
            startChannel(AdTypeConfig.AdType.Banner);
            startChannel(AdTypeConfig.AdType.Native);
        } catch (Exception e) {
            DebugLogger.logException(e);
        }

    }

    private static void refreshNames() {
        try {
            AdTypeConfig ad = AdConfigManager.getInstance().getConfigs().get(AdTypeConfig.AdType.AD);
            AdTypeConfig video = AdConfigManager.getInstance().getConfigs().get(AdTypeConfig.AdType.Video);
            if (ad != null) {
                // Assigned only when the config exists, so a missing config keeps the list from an
                // earlier call.
                adChannelList = ad.getChannels();
            }

            if (video != null) {
                videoChannelList = video.getChannels();
            }

            // The delayed AD channel is the entry at index timeoutSecond, so a list with
            // timeoutSecond entries or fewer delays none.
            if (adChannelList == null || !(GameSdk.timeoutSecond < adChannelList.size())) {
                fullScreenName = "";
            } else {
                try {
                    int i = 0;
                    boolean facebookSeen = false;

                    // A facebook entry among the first timeoutSecond shifts the pick one further
                    // when the Facebook app is absent. For example, timeoutSecond 2 with admob,
                    // facebook, unity, vungle gives unity when the app is installed and vungle
                    // when it is not; with no facebook in the first two, it gives unity.
                    while (i < GameSdk.timeoutSecond) {
                        if (adChannelList.get(i).getChannelType().GetName().equals(ChannelType.facebook.GetName())) {
                            if (FacebookChannel.getInstance().facebookAppInstalled) {
                                fullScreenName = adChannelList.get((int) GameSdk.timeoutSecond).getChannelType().GetName();
                                DebugLogger.logInfo("延时的全屏名称" + fullScreenName);
                            } else if (adChannelList.size() > GameSdk.timeoutSecond + 1L) {
                                fullScreenName = adChannelList.get((int) GameSdk.timeoutSecond + 1).getChannelType().GetName();
                                DebugLogger.logInfo("延时的全屏名称" + fullScreenName);
                            } else {
                                fullScreenName = "";
                            }

                            facebookSeen = true;
                        }

                        ++i;
                    }

                    if (!facebookSeen) {
                        fullScreenName = adChannelList.get((int) GameSdk.timeoutSecond).getChannelType().GetName();
                    }
                } catch (Exception e) {
                    DebugLogger.logException(e);
                    fullScreenName = "";
                }
            }

            // Video uses the same selection, with retryInterval as the index.
            if (videoChannelList == null || !(GameSdk.retryInterval < videoChannelList.size())) {
                videoName = "";
            } else {
                try {
                    int i = 0;
                    boolean facebookSeen = false;

                    while (i < GameSdk.retryInterval) {
                        if (videoChannelList.get(i).getChannelType().GetName().equals(ChannelType.facebook.GetName())) {
                            if (FacebookChannel.getInstance().facebookAppInstalled) {
                                videoName = videoChannelList.get((int) GameSdk.retryInterval).getChannelType().GetName();
                                DebugLogger.logInfo("延时的视频名称" + videoName);
                            } else if (videoChannelList.size() > GameSdk.retryInterval + 1L) {
                                videoName = videoChannelList.get((int) GameSdk.retryInterval + 1).getChannelType().GetName();
                                DebugLogger.logInfo("延时的视频名称" + videoName);
                            } else {
                                videoName = "";
                            }

                            facebookSeen = true;
                        }

                        ++i;
                    }

                    if (!facebookSeen) {
                        videoName = videoChannelList.get((int) GameSdk.retryInterval).getChannelType().GetName();
                    }
                } catch (Exception e) {
                    DebugLogger.logException(e);
                    videoName = "";
                }
            }
        } catch (Exception e) {
            // Any failure in reading the configs clears both names.
            DebugLogger.logException(e);
            videoName = "";
            fullScreenName = "";
        }

    }

    public static void prepare() {
    }
}
