/*
 * Loads a properties file into channel lists per ad type and settings per position, then registers
 * and starts the channels. A show call picks a ready channel, records the request as the current
 * one for its type, and counts a play for its position. ChannelListener later reads that request
 * to deliver the callbacks. init must run before showing. Until then configs is empty, and a
 * request without a ready preferred channel reports no data. The video-playing flag is set here on
 * show and cleared by ChannelListener through onVideoClosed.
 */
package com.tencent.ads.toolbiz;

import android.app.Activity;
import android.content.Context;

import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelManager;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.models.AdPositionData;
import com.tencent.ads.models.AdRequest;
import com.tencent.ads.models.ChannelEntry;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.sdk.GameSdk;

/**
 * Holds the ad config and picks the channel that shows each request.
 */
public class AdConfigManager {
    private static AdConfigManager instance;
    public boolean rewardAnyType = false;
    public boolean rewardedInterstitial = false;
    /**
     * Every key of the file stays here, including the channel and position lines, and can be read
     * through getValue.
     */
    private final Properties values = new Properties();
    private final HashMap<AdTypeConfig.AdType, AdTypeConfig> configs = new HashMap<>();
    private final HashMap<Integer, AdPositionData> positions = new HashMap<>();
    /**
     * Plays per position id, counted when a show is dispatched; this class never resets them.
     */
    private final HashMap<Integer, Integer> playCounts = new HashMap<>();
    /**
     * Holds one entry per type. A new show replaces the earlier request, so later events from the
     * earlier ad reach the newer listener.
     */
    private final HashMap<AdTypeConfig.AdType, AdRequest> requests = new HashMap<>();
    private boolean videoPlaying = false;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    /**
     * Loads the properties file assets/config/ad_config: network ids and app values,
     * "channels.<AdType>" in trial order and "position.<id>=<AdType>,<probability per thousand>,
     * <max plays>,<signed channel>,<index>". Then registers the channels and starts them.
     */
    public void init(Context context) {
        try {
            InputStream in = context.getAssets().open("config/ad_config");
            // A missing or unreadable file is only logged. init then continues with empty values,
            // registers no channels, and still calls startAll.
            values.load(in);
            in.close();
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
        for (String key : values.stringPropertyNames()) {
            // The limit of -1 keeps trailing empty fields, so "Video,500,0,,1" still gives five
            // fields, with an empty fourth.
            String[] fields = values.getProperty(key).split(",", -1);
            if (key.startsWith("channels.")) {
                AdTypeConfig config = new AdTypeConfig();
                for (String name : fields) {
                    config.getChannels().add(new ChannelEntry(name.trim()));
                }
                // "channels." is 9 characters, so "channels.Video" gives Video. valueOf throws on
                // a name that is not an AdType, and nothing here catches it.
                configs.put(AdTypeConfig.AdType.valueOf(key.substring(9)), config);
            } else if (key.startsWith("position.")) {
                AdPositionData data = new AdPositionData();
                data.pushType = AdTypeConfig.AdType.valueOf(fields[0]);
                // A position line with fewer than five fields, or with a non-numeric number,
                // throws out of init.
                data.probability = Integer.parseInt(fields[1]);
                data.maxPlayTime = Integer.parseInt(fields[2]);
                if (!"".equals(fields[3])) {
                    data.signChannel = ChannelType.ParseType(fields[3]);
                }
                data.index = Integer.parseInt(fields[4]);
                // "position." is also 9 characters, so "position.3" is stored under id 3.
                positions.put(Integer.parseInt(key.substring(9)), data);
            }
        }
        for (Map.Entry<AdTypeConfig.AdType, AdTypeConfig> config : configs.entrySet()) {
            for (ChannelEntry entry : config.getValue().getChannels()) {
                // A network is registered once for each type that lists it, so a network in two
                // lists is registered twice.
                ChannelManager.register(config.getKey(), entry.getChannelType());
            }
        }
        ChannelManager.startAll();
    }

    public String getValue(String key, String def) {
        return values.getProperty(key, def);
    }

    /**
     * Null asks whether all ads are off; a type is off when the config gives it no channels.
     */
    public boolean isClosed(AdTypeConfig.AdType type) {
        // Turning adEnabled off closes every type at once, whatever the config holds.
        return !AdController.adEnabled || (type != AdTypeConfig.AdType.Null && !configs.containsKey(type));
    }

    public AdPositionData getPositionData(int id) {
        return positions.get(id);
    }

    public int getPlayCount(int id) {
        Integer count = playCounts.get(id);
        return count == null ? 0 : count;
    }

    public Map<AdTypeConfig.AdType, AdTypeConfig> getConfigs() {
        return configs;
    }

    public void showInterstitial(Activity activity, AdRequest request) {
        show(activity, request, AdTypeConfig.AdType.AD);
    }

    public void showVideo(Activity activity, AdRequest request) {
        show(activity, request, AdTypeConfig.AdType.Video);
    }

    public void showBanner(Activity activity, AdRequest request) {
        show(activity, request, AdTypeConfig.AdType.Banner);
    }

    public void showNative(Activity activity, AdRequest request) {
        show(activity, request, AdTypeConfig.AdType.Native);
    }

    /**
     * Shows on the request's channel if it is ready, else on the first ready channel of the type;
     * with none the listener hears onNoData.
     */
    private void show(Activity activity, AdRequest request, AdTypeConfig.AdType type) {
        AdChannel channel = findReadyChannel(type, request.channel);
        if (channel == null) {
            // Logs that the position has no usable ad of this type.
            DebugLogger.logError("位置" + request.positionId + "没有可用的" + type + "广告");
            if (request.listener != null) {
                request.listener.onNoData(type.value);
            }
            // Result 0 goes to GameSdk for the position even though no ad was shown.
            GameSdk.onAdResult(0, request.positionId);
            return;
        }
        // Recorded before the show call, so callbacks the channel fires during the show find this
        // request.
        requests.put(type, request);
        // Counted on dispatch, not on completion, so a show whose ad later fails still counts.
        playCounts.put(request.positionId, getPlayCount(request.positionId) + 1);
        switch (type) {
            case AD:
                channel.showAd(activity, request.positionId);
                break;
            case Video:
                // Set before the call, so isVideoPlaying is already true if the channel reports
                // back synchronously.
                videoPlaying = true;
                channel.showVideo(activity, request.positionId);
                break;
            case Banner:
                channel.showBanner(activity, request.positionId);
                break;
            // Native and any other type land here.
            default:
                channel.showNative(activity, request.positionId);
                break;
        }
    }

    private AdChannel findReadyChannel(AdTypeConfig.AdType type, ChannelType preferred) {
        // The preferred channel is checked only for readiness; canShow and the type's channel list
        // are not consulted.
        if (preferred != ChannelType.Null && ChannelManager.getChannel(preferred).isReady(type)) {
            return ChannelManager.getChannel(preferred);
        }
        AdTypeConfig config = configs.get(type);
        if (config != null) {
            for (ChannelEntry entry : config.getChannels()) {
                AdChannel channel = ChannelManager.getChannel(entry.getChannelType());
                // Channels are tried in the order given by the channels.<type> line. The first
                // channel that both may show and is ready wins.
                if (channel.canShow(type) && channel.isReady(type)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * The request last shown for the type, whose listener hears the channel events.
     */
    public AdRequest getRequest(AdTypeConfig.AdType type) {
        return requests.get(type);
    }

    public boolean isVideoReady() {
        // Passes no preferred channel, so only the type's configured list counts.
        return findReadyChannel(AdTypeConfig.AdType.Video, ChannelType.Null) != null;
    }

    /**
     * True from a video's show until its close.
     */
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void onVideoClosed() {
        videoPlaying = false;
    }

    public void reportError(ChannelType channel, int id, String msg) {
        DebugLogger.logError(channel.GetName() + " " + id + " " + msg);
        // The event value joins the channel name, the position id and the message with
        // underscores, as name_id_message.
        GameSdk.logEvent("ad_error", channel.GetName() + "_" + id + "_" + msg);
    }

    public boolean isEnabled(ChannelType channel, AdTypeConfig.AdType type) {
        AdTypeConfig config = configs.get(type);
        if (config != null) {
            for (ChannelEntry entry : config.getChannels()) {
                // A linear scan of the type's list. A type without a channels line always gives
                // false.
                if (entry.getChannelType() == channel) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isChannelEnabled(ChannelType channel, AdTypeConfig.AdType type) {
        return isEnabled(channel, type);
    }
}
