/*
 * Holds tunable values from the server's init data: timing values, reward seconds, the
 * reward-video cap, the latest version string and the primary and backup server lists. parseFrom
 * sets each field only when its key is present, so a partial payload keeps earlier values. It also
 * overwrites the tunnel defaults shared through AppState. The getters at the end give some fields
 * a second meaning: no_loaded_time serves as both the no-video bonus and the confirm-page grant,
 * and all_video_time serves as the free-time cap.
 */
package app.channel;

import app.ads.pay.DebugLogger;
import app.core.AppState;
import app.util.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelConfig {
    private int userInitTime;
    private int allVideoTime;
    private int surplusThresholdTime;
    private int noLoadedTime;
    private int sendDataTime;
    private String lastVersion;
    private boolean sendSpeedy = false;
    private int videoTimes;
    private int rewardTime;
    private JSONArray serverList;
    private JSONArray backupServerList;

    public ChannelConfig() {
    }

    public void setUserInitTime(int userInitTime) {
        this.userInitTime = userInitTime;
    }

    public void setAllVideoTime(int time) {
        this.allVideoTime = time;
    }

    public void setSurplusThresholdTime(int surplusThresholdTime) {
        this.surplusThresholdTime = surplusThresholdTime;
    }

    public void setNoLoadedTime(int time) {
        this.noLoadedTime = time;
    }

    public void setLastShowAdTime(int time) {
    }

    public void setFullPlaySort(String value) {
    }

    public void setVideoPlaySort(String value) {
    }

    public void setNativePlaySort(String value) {
    }

    public void setAdOpen(String value) {
    }

    public void setSendDataTime(int time) {
        this.sendDataTime = time;
    }

    public void setConnectGoogleWaitTime(int time) {
    }

    public void setSendSpeedy(boolean sendSpeedy) {
        this.sendSpeedy = sendSpeedy;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setVideoTimes(int videoTimes) {
        this.videoTimes = videoTimes;
    }

    public void setShowFb(boolean showFb) {
    }

    public void parseFrom(JSONObject data) {
        try {
            // Each has check leaves a field untouched when its key is absent, so a later call with
            // a smaller object changes only the keys it carries.
            if(data.has("user_init_time")) {
                setUserInitTime(JsonUtils.getInt(data, "user_init_time", 0));
            }
            if (data.has("all_video_time")) {
                setAllVideoTime(JsonUtils.getInt(data, "all_video_time", 0));
            }
            if(data.has("surplus_threshold_time")) {
                setSurplusThresholdTime(JsonUtils.getInt(data, "surplus_threshold_time", 0));
            }
            if(data.has("no_loaded_time")) {
                setNoLoadedTime(JsonUtils.getInt(data, "no_loaded_time", 0));
            }
            if(data.has("last_show_ad_time")) {
                setLastShowAdTime(JsonUtils.getInt(data, "last_show_ad_time", 0));
            }
            if(data.has("full_play_sort")) {
                setFullPlaySort(JsonUtils.getString(data, "full_play_sort", ""));
            }
            if(data.has("video_play_sort")) {
                setVideoPlaySort(JsonUtils.getString(data, "video_play_sort", ""));
            }
            if(data.has("native_play_sort")) {
                setNativePlaySort(JsonUtils.getString(data, "native_play_sort", ""));
            }
            if(data.has("ad_open")) {
                setAdOpen(JsonUtils.getString(data, "ad_open", ""));
            }
            if(data.has("last_version")) {
                setLastVersion(JsonUtils.getString(data, "last_version", ""));
            }

            if(data.has("video_times")) {
                setVideoTimes(JsonUtils.getInt(data, "video_times", -1));
            }
            if(data.has("send_data_time")) {
                setSendDataTime(JsonUtils.getInt(data, "send_data_time", -1));
            }
            if(data.has("connect_google_wait_time")) {
                setConnectGoogleWaitTime(JsonUtils.getInt(data, "connect_google_wait_time", -1));
            }
            if(data.has("send_speedy")) {
                // send_speedy and show_fb use data.getInt directly. A value that is not an int
                // throws JSONException into the outer catch, which skips every key after it,
                // including the server lists and the AppState defaults. Only exactly 1 counts as
                // true.
                setSendSpeedy(data.getInt("send_speedy") == 1 ? true : false);
            }
            if(data.has("show_fb")) {
                setShowFb(data.getInt("show_fb") == 1 ? true : false);
            }
            if (data.has("reward_time")) {
                rewardTime = JsonUtils.getInt(data, "reward_time", 0);
            }
            if (data.has("server_list")) {
                // getJSONArray throws when the value is not an array, which ends the parse before
                // the AppState defaults are written.
                serverList = data.getJSONArray("server_list");
            }
            if (data.has("backup_server_list")) {
                backupServerList = data.getJSONArray("backup_server_list");
            }
            // These run on every call, even without the keys. The current AppState value is passed
            // as the default, so a payload with no port key leaves defaultPort as it was.
            AppState.defaultPort = JsonUtils.getString(data, "port", AppState.defaultPort);
            AppState.defaultPassword = JsonUtils.getString(data, "password", AppState.defaultPassword);
            AppState.defaultMethod = JsonUtils.getString(data, "method", AppState.defaultMethod);
        } catch (Exception e) {
            // Logged and swallowed; fields parsed before the failing key keep their new values.
            DebugLogger.logException(e);
        }
    }

    public int getUserInitTime() {
        return userInitTime;
    }

    public int getAllVideoTime() {
        return allVideoTime;
    }

    public int getSurplusThresholdTime() {
        return surplusThresholdTime;
    }

    public int getNoLoadedTime() {
        return noLoadedTime;
    }

    public int getSendDataTime() {
        return sendDataTime;
    }

    public boolean isSendSpeedy() {
        return sendSpeedy;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    /** Most free time, in seconds, that the no-video bonus tops up. */
    public int getMaxFreeTime() {
        // Reads the same all_video_time field as getAllVideoTime, so the two always agree.
        return allVideoTime;
    }

    /** Seconds granted when no reward video is ready. */
    public int getBonusTime() {
        // Backed by no_loaded_time, the same field as getNoLoadedTime and getRewardSeconds.
        return noLoadedTime;
    }

    /** The same grant, as the video-confirm page tells it. */
    public int getRewardSeconds() {
        return noLoadedTime;
    }

    /** Seconds a watched reward video grants. */
    public int getRewardTime() {
        // Filled only from reward_time; it stays 0 until a payload carries that key.
        return rewardTime;
    }

    /** Reward videos a user may count before the cap page shows. */
    public int getRewardLimit() {
        // Backed by video_times; it starts at 0 and changes only when a parsed payload has that
        // key.
        return videoTimes;
    }

    /**
     * Null until a parse sees server_list; the backup list below follows the same rule.
     */
    public JSONArray getServerList() {
        return serverList;
    }

    public JSONArray getBackupServerList() {
        return backupServerList;
    }
}
