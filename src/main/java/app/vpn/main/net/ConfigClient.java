/*
 * Builds four JSON reports, signs each one and posts it to the API server, all through send. Each
 * public method builds a payload and hands it to send. send appends the user id, computes the
 * signature and posts. Any exception along the way becomes "", so callers never see a throw.
 */
package app.vpn.main.net;

import android.content.Context;
import android.os.Build;

import com.tencent.ads.util.DeviceUtils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.main.core.net.HttpUtils;
import app.net.config.ConfigProvider;
import app.sdk.GameSdk;

/**
 * The four uploads to the API server. Each posts {"data": payload, "sign": md5(payload + sign)}
 * and returns the reply, or "" when there was none.
 */
public class ConfigClient {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConfigClient instance;

    private ConfigClient() {
    }

    public static ConfigClient getInstance() {
        if (instance == null) {
            instance = new ConfigClient();
        }
        return instance;
    }

    public String uploadInfo(JSONObject params, String sign, Context context) {
        try {
            // The params are copied through toString, so the uid that send adds goes into the copy
            // and not into the caller's object.
            return send("/V1/uploadInfo", new JSONObject(params.toString()), sign, context);
        } catch (Exception e) {
            return "";
        }
    }

    public String uploadConnectLog(String host, int channelId, String countryName, int result, long costSec, String cityName, Context context, String sign) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("host", host);
            payload.put("channel_id", channelId);
            payload.put("country_name", countryName);
            payload.put("result", result);
            payload.put("cost_time", costSec);
            payload.put("city_name", cityName);
            return send("/V1/connectLog", payload, sign, context);
        } catch (Exception e) {
            return "";
        }
    }

    public String uploadNodeInfo(Context context, String resultJson, String sign) {
        try {
            // A malformed resultJson throws here, and the method returns "".
            return send("/V1/nodeInfo", new JSONObject(resultJson), sign, context);
        } catch (Exception e) {
            return "";
        }
    }

    public String uploadDeviceInfo(String host, Context context, String sign) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("host", host);
            payload.put("device_model", DeviceUtils.getDeviceModel());
            payload.put("os_version", Build.VERSION.RELEASE);
            payload.put("version_name", DeviceUtils.getVersionName(context));
            payload.put("net_type", DeviceUtils.getNetType(context));
            return send("/V1/deviceInfo", payload, sign, context);
        } catch (Exception e) {
            return "";
        }
    }

    private String send(String path, JSONObject payload, String sign, Context context) throws Exception {
        // Added last, so it replaces any "uid" the payload already holds.
        payload.put("uid", GameSdk.userId);
        String data = payload.toString();
        // The sign string is hashed together with the data but is never sent itself, so the server
        // must hold the same value to check the signature.
        byte[] digest = MessageDigest.getInstance("MD5").digest((data + sign).getBytes(StandardCharsets.UTF_8));
        JSONObject body = new JSONObject();
        body.put("data", data);
        // Formats the digest as a positive number in 32 lowercase hex digits, zero-padded. A
        // digest whose first byte is 0x0a therefore still begins with "0a".
        body.put("sign", String.format("%032x", new BigInteger(1, digest)));
        return HttpUtils.post(ConfigProvider.getInstance().getApiUrl(path), body.toString(), context);
    }
}
