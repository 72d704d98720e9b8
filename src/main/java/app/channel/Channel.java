/*
 * Holds one server entry from a JSON server list: id, host, country and city label, VIP flag,
 * rate, weight, proxy settings and the full and China-server flags. parseFrom fills these through
 * the setters, with defaults from JsonUtils for each key. It logs any exception instead of
 * throwing, so a bad entry can leave the object partly filled. The delay text, availability and
 * flag come only from their own setters, not from JSON.
 */
package app.channel;

import android.content.Context;

import app.ads.pay.DebugLogger;
import app.util.json.JsonUtils;

import org.json.JSONObject;

public class Channel {
    private int channelId;
    private String host;
    /**
     * 1 marks a VIP channel; parseFrom reads this before the rate so the rate fallback can depend
     * on it.
     */
    private int isVip = 0;
    /**
     * Either the server's rate or a VIP-based fallback of 0.3 or 0.6 set by parseFrom.
     */
    private float rate;
    private int weight;
    private int countryImgId;
    private int signalImgId;
    private String countryName;
    private String cityRodeInfo;
    private String state;
    private String delayTime;
    private boolean available;
    private boolean isProxy = false;
    private String proxyHost = "";
    private String proxyPort = "";
    private String proxyPassword = "";
    private boolean chinaServer = false;
    private boolean isFull = false; //是否満了
    private String flag;

    public Channel() {
    }

    public void setChannelId(int id) {
        this.channelId = id;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * When isBackup is true the is_full key is skipped, so a backup entry keeps its current isFull
     * value, which is false for a new Channel.
     */
    public void parseFrom(JSONObject data, Context context, boolean isBackup) {
        try {
            setChannelId(JsonUtils.getInt(data, "id", 0));
            setCountryName(JsonUtils.getString(data, "country", ""));
            setHost(JsonUtils.getString(data, "host", ""));
            setIsVip(JsonUtils.getInt(data, "is_vip", 0));
            setCityRodeInfo(JsonUtils.getString(data, "name", ""));
            String rate = JsonUtils.getString(data, "rate", "");
            // An absent or empty rate falls back by VIP flag. For example, {"is_vip":1} with no
            // rate gives 0.3, and is_vip 0 gives 0.6.
            if("".equals(rate)) {
                if(getIsVip() == 1) {
                    setRate(0.3f);
                } else {
                    setRate(0.6f);
                }
            } else {
                try {
                    setRate(Float.parseFloat(rate));
                } catch (Exception e) {
                    if(getIsVip() == 1) {
                        setRate(0.3f);
                    } else {
                        setRate(0.6f);
                    }
                }
            }
            setWeight(JsonUtils.getInt(data, "weight", 0));
            setArea(JsonUtils.getString(data, "area", ""));
            int proxy = JsonUtils.getInt(data, "is_proxy", 0);
            // Only an is_proxy of exactly 1 counts as a proxy; 0, 2 or a missing key all give
            // false.
            setProxy(proxy == 1 ? true : false);
            // Proxy host, password and port are read only for proxy channels. Otherwise they keep
            // their empty-string defaults, or whatever an earlier call stored.
            if(proxy == 1) {
                setProxyHost(JsonUtils.getString(data, "proxy_host", ""));
                setProxyPassword(JsonUtils.getString(data, "proxy_password", ""));
                setProxyPort(JsonUtils.getString(data, "proxy_port", ""));
            }
            setChinaServer(JsonUtils.getInt(data, "china_server", 0) == 1 ? true : false);
            // is_full is honoured only for primary entries; see the isBackup rule above.
            if(!isBackup) {
                setFull(JsonUtils.getInt(data, "is_full", 0) == 1 ? true : false);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }

    }

    public void setArea(String area) {
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCityRodeInfo() {
        return cityRodeInfo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProxyPort() {return proxyPort;}

    public String getHost() {
        return host;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getIsVip() {
        return isVip;
    }

    public float getRate() {
        return rate;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isChinaServer() {
        return chinaServer;
    }

    public boolean isProxy() {
        return isProxy;
    }

    public boolean isFull() {return isFull;}

    public boolean isAvailable() {
        return available;
    }

    public void setChinaServer(boolean chinaServer) {
        this.chinaServer = chinaServer;
    }

    public void setCityRodeInfo(String cityRodeInfo) {
        this.cityRodeInfo = cityRodeInfo;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setProxy(boolean proxy) {
        isProxy = proxy;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    /**
     * Debug text only: rate, weight, proxy, full and China-server fields are left out.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "id=" + channelId +
                ", isVip=" + isVip +
                ", countryImgId=" + countryImgId +
                ", countryName='" + countryName + '\'' +
                ", cityRodeInfo='" + cityRodeInfo + '\'' +
                ", host='" + host + '\'' +
                ", state='" + state + '\'' +
                ", signalImgId=" + signalImgId +
                ", delayTime='" + delayTime + '\'' +
                '}';
    }
}
