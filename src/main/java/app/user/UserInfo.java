/*
 * Parses uid, is_vip and expire_time from a JSON object, using "", 0 and 0 when a key is absent.
 * Callers can change the VIP flag, subscription and expiry afterwards. isVip combines the two
 * flags, so a user counts as VIP if either one is set.
 */
package app.user;

import org.json.JSONObject;

import app.util.json.JsonUtils;

/**
 * The signed-in user, built from the uid_data of the start-up reply. A subscribed user is VIP.
 */
public class UserInfo {
    private String userId;
    private boolean vip;
    /**
     * Starts false on construction; only setSubscribed changes it.
     */
    private boolean subscribed;
    private long expireTime;

    public UserInfo(JSONObject uidData) {
        userId = JsonUtils.getString(uidData, "uid", "");
        vip = JsonUtils.getInt(uidData, "is_vip", 0) == 1;
        expireTime = uidData.optLong("expire_time", 0);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVip() {
        return vip || subscribed;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
