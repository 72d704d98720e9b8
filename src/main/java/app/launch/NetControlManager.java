/*
 * Sends device, node, connect-log and info reports to the server from one shared instance, and
 * loads the channel configuration. Every upload method starts its own thread, fetches a signature
 * from ConfigProvider, then calls the matching ConfigClient method up to three times, stopping at
 * the first non-empty response. loadLocalConfig prefers JSON cached in shared preferences and
 * falls back to a bundled asset. It parses the data object into config only when the top-level
 * status is 1, and getConfig runs that load lazily. The status field is unrelated to that JSON
 * status: it is set through setStatus and read by VpnMainController as the VIP marker.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.channel.ChannelConfig;
import app.vpn.main.net.ConfigClient;
import app.net.config.ConfigProvider;
import app.ads.pay.DebugLogger;
import app.util.json.JsonUtils;
import app.vpn.main.util.res.AssetReader;

public class NetControlManager {
    private static NetControlManager instance;
    /**
     * Stays -1 until setStatus runs; VpnMainController.enableVip is what sets 100.
     */
    private int status = -1; // 默认 -1, 成功 100

    /**
     * Stays null until a local config with status 1 has been parsed, so callers of getConfig can
     * still get null.
     */
    public ChannelConfig config = null;

    private NetControlManager() {

    }

    public static NetControlManager getInstance() {
        if (instance == null) {
            instance = new NetControlManager();
        }
        return instance;
    }

    public void uploadInfo(final String url, final JSONObject params, final Context context) {
        // The try covers only creating and starting the thread; exceptions thrown inside run() are
        // not caught here.
        try {
            new Thread() {
                @Override
                public void run() {
                    int requestCount = 0;
                    String resp = "";
                    String sign = ConfigProvider.getInstance().getInfoSign();
                    // No pause between attempts: responses empty, empty, then "ok" give three
                    // calls, and a third empty response simply ends the loop.
                    while (requestCount < 3 && "".equals(resp)) {
                        resp = ConfigClient.getInstance().uploadInfo(params, sign, context);
                        requestCount++;
                    }
                }
            }.start();
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }


    public void uploadConnectLog(final String host,final int channelId,final String countryName,final int result,final long costTime,final String cityName,final Context context) {
        try {
            new Thread() {
                @Override
                public void run() {
                    int requestCount = 0;
                    String resp = "";
                    String sign = ConfigProvider.getInstance().getConnectLogSign();
                    // Each attempt waits one second, even after a non-empty response, and an
                    // exception still counts as an attempt because the counter is outside the
                    // inner try.
                    while (requestCount < 3 && "".equals(resp)) {
                        try {
                            resp = ConfigClient.getInstance().uploadConnectLog(host,channelId ,countryName,result ,costTime, cityName, context,sign);
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        requestCount++;
                    }
                }
            }.start();
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

    public void uploadNodeInfo(final Context context,final String result){
        new Thread(){
            @Override
            public void run() {
                // Here the try wraps the whole loop, so the first exception ends all remaining
                // attempts.
                try {
                    int requestCount = 0;
                    String resp = "";
                    String sign = ConfigProvider.getInstance().getNodeInfoSign();
                    while (requestCount < 3 && "".equals(resp)) {
                        resp = ConfigClient.getInstance().uploadNodeInfo(context,result,sign);
                        requestCount++;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public void uploadDeviceInfo(final String host,final Context context) {
        try {
            new Thread() {
                @Override
                public void run() {
                    int requestCount = 0;
                    String resp = "";
                    String sign = ConfigProvider.getInstance().getDeviceInfoSign();
                    while (requestCount < 3 && "".equals(resp)) {
                        resp= ConfigClient.getInstance().uploadDeviceInfo(host, context,sign);
                        requestCount++;
                    }
                }
            }.start();

        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

    public void loadLocalConfig(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("net_control_data_file", Context.MODE_PRIVATE);
            String jsonStr = sp.getString("net_ctrdata_key", "");
            // A missing or empty cached string falls back to the bundled asset.
            if (jsonStr == null || "".equals(jsonStr)) {
                jsonStr = AssetReader.getInstance().readString(context, "config/init_config");

            }
            JSONObject json = new JSONObject(jsonStr);
            int status = JsonUtils.getInt(json, "status", 0);
            // A missing status reads as 0, so both missing and non-1 values return before config
            // is created or touched.
            if (status != 1) {
                return;
            }
            DebugLogger.logInfo("本地控制数据<----->1" + jsonStr);
            // An existing config is reused so parseFrom updates the same object that callers
            // already hold.
            if (config == null) {
                config = new ChannelConfig();
            }
            JSONObject configJson = json.getJSONObject("data");
            config.parseFrom(configJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only while config is null, so after a successful load, later cache changes are not
     * reread here.
     */
    public ChannelConfig getConfig(Context context) {
        if (config == null) {
            loadLocalConfig(context);
        }
        return config;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
