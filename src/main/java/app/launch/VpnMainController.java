/*
 * Runs the main VPN screen logic from one shared instance. Most methods read the activity field,
 * so setActivity must come first, and setHandler must come before the ad loop finds an ad. It
 * sizes and animates views by scaling design values from a 375-unit reference width, fills in the
 * selected server's flag, name and ping, and throttles refreshes and clicks. Connect results are
 * logged as events through CommonLogger and sent as node or connect logs through
 * NetControlManager, whose status 100 adds vip_ events. One-time flags are kept in shared
 * preferences, and start picks between VipManager and an ad-polling loop.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

import app.core.AppState;
import app.ads.AdManager;
import app.log.CommonLogger;
import app.channel.Channel;
import app.ads.pay.DebugLogger;
import app.vpn.main.util.anim.AnimationHelper;
import app.vpn.main.util.locale.LocaleUtils;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;
import checker.VpnCheck;
import secure.vpn.main.R;
import secure.vpn.main.receiver.DataReceiver;
import secure.vpn.main.ui.view.activity.PushOfferActivity;
import secure.vpn.main.ui.view.activity.VideoConfirmActivity;

public class VpnMainController {
    private static VpnMainController instance = null;

    /**
     * Static, so the value is shared by every caller rather than held per instance; only
     * markStateOn and markStateOff here change it.
     */
    public static int connectState = -1; // -1 初始值, 1 上线, 0 下线

    // 上线
    public void markStateOn(){
        connectState = 1;
    }
    // 下线
    public void markStateOff(){
        connectState = 0;
    }

    /**
     * Each flag is set by its try method and cleared by a helper thread about one second later,
     * and that window is what rejects repeated taps.
     */
    private boolean clickLocked = false;
    private  boolean refreshLocked = false;
    private Activity activity = null;
    private  DataReceiver receiver=null;
    /**
     * Used only by checkAd to post message 11; startConnectionMonitor posts to the handler it is
     * passed, not to this field.
     */
    private Handler handler;

    private VpnMainController() {
    }

    public static VpnMainController getInstance() {
        if (instance == null) {
            instance = new VpnMainController();
        }
        return instance;
    }

    /**
     * The two size arguments scale 215 from the 375-unit reference width with integer division, so
     * a 1080-pixel-wide screen gives 215 * 1080 / 375 = 619.
     */
    public void showView(View v) {
        int w = LocaleUtils.getScreenWidth(this.activity);
        v.setVisibility(View.VISIBLE);
        AnimationHelper.getInstance().startRotate(v, 0, 359, 800, 215 * w / 375, 215 * w / 375, true);
    }

    public void startConnectionMonitor(Handler handler, long connectTime, String host) {
        // Dropping any pending message 10 first keeps at most one queued, so a second success
        // within three seconds restarts the delay with the newer host instead of firing twice.
        handler.removeMessages(10);
        Message msg = new Message();
        msg.what = 10;
        msg.obj = host;
        handler.sendMessageDelayed(msg, 3000);
        CommonLogger.getInstance().logEvent(activity, "connect_success");
        if (NetControlManager.getInstance().getStatus() == 100) { //vip 会员
            CommonLogger.getInstance().logEvent(activity, "vip_connect_success");
        }

        // Type 2 is sent as the connect-log result, and the elapsed time goes out in whole
        // seconds: a connect started 5,800 ms ago reports 5.
        reportNode(activity, host, 2, (System.currentTimeMillis() - connectTime) / 1000);

        VpnConnectHelper.getInstance().onConnected(activity, host);
        AdManager.getInstance().showAd(activity, 10);
        // Stamps this connect with the device id joined to the current epoch milliseconds by an
        // underscore.
        AppState.lastVersion = LocaleUtils.getDeviceId(this.activity) + "_" + System.currentTimeMillis();
    }

    /**
     * Both branches give v and allLocation the same 96 by 34 size scaled from the 375-unit width.
     * The left case puts a negative right margin on allLocation and slides both views by -40
     * scaled units; the other case moves that margin to v's left and slides them by +40. On a
     * 750-pixel screen the offset is 40 * 750 / 375 = 80 pixels, and the arrow rotation is the
     * same either way.
     */
    public void animateStatusText(View v, View allLocation, View arrow, boolean isLeft) {
        int w = LocaleUtils.getScreenWidth(activity);

        if (isLeft) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(96 * w / 375, 34 * w / 375);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            v.setLayoutParams(lp);

            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(96 * w / 375, 34 * w / 375);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftParams.setMargins(0, 0, -40 * w / 375, 0);
            allLocation.setLayoutParams(leftParams);

            AnimationHelper.getInstance().startRotate(arrow, 179, 0, 600, 193 * w / 375, 193 * w / 375, false);
            AnimationHelper.getInstance().startTranslate(v, 0, -40 * w / 375, 0, 0, 300, isLeft, false);
            AnimationHelper.getInstance().startTranslate(allLocation, 0, -40 * w / 375, 0, 0, 300, isLeft, false);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(96 * w / 375, 34 * w / 375);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(-40 * w / 375, 0, 0, 0);
            v.setLayoutParams(lp);

            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(96 * w / 375, 34 * w / 375);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            allLocation.setLayoutParams(leftParams);


            AnimationHelper.getInstance().startRotate(arrow, 179, 0, 600, 193 * w / 375, 193 * w / 375, false);
            AnimationHelper.getInstance().startTranslate(v, 0, 40 * w / 375, 0, 0, 300, isLeft, false);
            AnimationHelper.getInstance().startTranslate(allLocation, 0, 40 * w / 375, 0, 0, 300, isLeft, false);
        }
    }

    /**
     * Accepts the delay with or without an "ms" suffix, so "120ms" splits to "120". Before
     * AppState.isInitialized is set, the number is scaled by the channel's rate and truncated, so
     * 120 with rate 1.5 gives 180; afterwards it is used as is.
     */
    public int getPingDelay(Channel cityInfo) {
        int delayTime = 0;
        try {
            if (cityInfo.getDelayTime().contains("ms")) {
                String[] arr = cityInfo.getDelayTime().split("ms");
                if (!AppState.isInitialized) {
                    delayTime = (int) (Integer.parseInt(arr[0]) * cityInfo.getRate());
                } else {
                    delayTime = Integer.parseInt(arr[0]);
                }
            } else {
                if (!AppState.isInitialized) {
                    delayTime = (int) (Integer.parseInt(cityInfo.getDelayTime()) * cityInfo.getRate());
                } else {
                    delayTime = Integer.parseInt(cityInfo.getDelayTime());
                }
            }
        } catch (Exception e) {
            // A null or non-numeric delay lands here and gets a random value from 100 to 199, so
            // callers always receive a number.
            e.printStackTrace();
            Random random = new Random();
            delayTime = random.nextInt(100) + 100;
        }
        return delayTime;
    }

    public void updateServerView(final Channel cityInfo) {
        try {
            // The view work is posted to the UI thread so this can be called from background
            // threads; the surrounding try covers only the posting, not what run() throws later.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displayMetrics = LocaleUtils.getDisplayMetrics(activity);
                    int w = displayMetrics.widthPixels;
                    ImageView imageView = activity.findViewById(R.id.coounty_img);
                    // The flag is loaded from an asset path built from the country name plus an
                    // @2x.png suffix.
                    imageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/country_drawable/" + cityInfo.getCountryName() + "@2x.png"));

                    TextView coounty_text = activity.findViewById(R.id.coounty_text);
                    coounty_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    RelativeLayout.LayoutParams marqueeLayoutParams = new RelativeLayout.LayoutParams(130 * w / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marqueeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Width 130 and left margin 20 are scaled from the 375-unit reference width
                    // like the other layouts here.
                    marqueeLayoutParams.setMargins(20 * w / 375, 0, 0, 0);
                    coounty_text.setLayoutParams(marqueeLayoutParams);
                    coounty_text.setSelected(true);
                    coounty_text.setText(cityInfo.getCityRodeInfo());

                    String delayTime = cityInfo.getDelayTime();

                    TextView pingText = activity.findViewById(R.id.ping_text);
                    // A missing or empty delay hides the ping label rather than showing the random
                    // fallback from getPingDelay.
                    if (delayTime == null || "".equals(delayTime)) {
                        pingText.setVisibility(View.GONE);
                    } else {
                        pingText.setVisibility(View.VISIBLE);
                        int delay = getPingDelay(cityInfo);
                        // Colour bands: up to 150 takes the first colour, 151 to 499 the second,
                        // and 500 and above the third.
                        if (delay <= 150) { //小于150
                            pingText.setTextColor(0xFF03BF16);
                        } else if (delay > 150 && delay < 500) { //150-500
                            pingText.setTextColor(0xFFF59A23);
                        } else {
                            pingText.setTextColor(0xFFD90030);
                        }


                        // Text is chosen separately from colour, so 1,200 shows "--" in the third
                        // colour while 700 shows "700ms" in that same colour.
                        if (delay >= 1000) {
                            pingText.setText("--");
                        } else {
                            pingText.setText(delay + "ms");
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void closeDrawer(DrawerLayout drawer) {
        if (drawer != null) {
            drawer.closeDrawer(Gravity.LEFT, true);
        }
    }

    public void openVideoConfirm(int index) {
        Intent intent = new Intent(activity, VideoConfirmActivity.class);
        // The index travels to VideoConfirmActivity as the page_type extra.
        intent.putExtra("page_type", index);
        activity.startActivity(intent);
    }

    public void hideView(final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // Stops any running animation, such as the rotation showView starts, before
                    // the view is hidden.
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing when VpnCheck is disabled; otherwise the probe runs off the main thread. Either
     * way the result is logged, the first-ever outcome is recorded, and a JSON object with
     * net_state and host goes out through uploadNodeInfo, which starts its own thread.
     */
    public void checkVpnNetwork(final String host) {
        if (!VpnCheck.isEnabled()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    DebugLogger.logInfo("VPN start check net");
                    if (VpnServiceController.getInstance().checkNetwork(activity)) {
                        DebugLogger.logInfo("VPN net ok");
                        CommonLogger.getInstance().logEvent(activity, "real_connect_success");
                        VpnMainController.getInstance().recordFirstConnectState(activity, true);
                        // Status 100 is the value enableVip sets; matching it adds the vip_
                        // variant of the event.
                        if (NetControlManager.getInstance().getStatus() == 100) {
                            CommonLogger.getInstance().logEvent(activity, "vip_real_connect_success");
                        }
                        JSONObject connectJson = new JSONObject();
                        connectJson.put("net_state", "connect_success");
                        connectJson.put("host", host);
                        NetControlManager.getInstance().uploadNodeInfo(activity, connectJson.toString());
                    } else {
                        DebugLogger.logInfo("VPN net not ok");
                        CommonLogger.getInstance().logEvent(activity, "real_connect_Fail");
                        VpnMainController.getInstance().recordFirstConnectState(activity, false);
                        if (NetControlManager.getInstance().getStatus() == 100) {
                            CommonLogger.getInstance().logEvent(activity, "vip_real_connect_Fail");
                        }

                        JSONObject connectJson = new JSONObject();
                        connectJson.put("net_state", "connect_Fail");
                        connectJson.put("host", host);
                        NetControlManager.getInstance().uploadNodeInfo(activity, connectJson.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Each call replaces the receiver field with a new one, and both registering and unregistering
     * go through the activity field, so the same activity must still be set when
     * unregisterDataReceiver runs.
     */
    public void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bai.DataReceiver");
        this.receiver = new DataReceiver();
        activity.registerReceiver(this.receiver, filter);
    }

    public void unregisterDataReceiver() {
        if (this.receiver != null) {
            activity.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Returns true and locks for about one second, and further calls in that time return false:
     * calls at 0 s, 0.5 s and 1.2 s return true, false, true. tryClick works the same way with its
     * own flag.
     */
    public boolean tryRefresh() {
        if (refreshLocked) {
            return false;
        }
        refreshLocked = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    refreshLocked = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            }
        }.start();
        return true;
    }

    public boolean tryClick() {
        if (clickLocked) {
            return false;
        }
        clickLocked = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    clickLocked = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            }
        }.start();
        return true;
    }

    /**
     * Uploads a connect log for the first channel whose host equals the given one, using the
     * caller's cityName and connectTime. A null or empty list, or no match, uploads nothing.
     */
    public void reportNodeResult(String host, String cityName, int type, long connectTime) {
        try {
            ArrayList<Channel> cityInfoList = ServerListManager.getInstance().getChannelList(activity);
            Channel cityInfo = null;
            if (cityInfoList != null && cityInfoList.size() > 0) {
                for (int i = 0; i < cityInfoList.size(); i++) {
                    Channel tempCityInfo = cityInfoList.get(i);
                    if (tempCityInfo.getHost().equals(host)) {
                        cityInfo = tempCityInfo;
                        break;
                    }
                }
            } else {
                return;
            }

            if (cityInfo != null) {
                NetControlManager.getInstance().uploadConnectLog(host, cityInfo.getChannelId(), cityName, type, connectTime, cityInfo.getCityRodeInfo(), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as reportNodeResult, but the name comes from AppState.cityName and the list is
     * read with the given context; startConnectionMonitor is its caller.
     */
    private void reportNode(Context context, String host, final int type, final long time) {
        try {
            ArrayList<Channel> cityInfoList = ServerListManager.getInstance().getChannelList(context);
            Channel cityInfo = null;

            if (cityInfoList != null && cityInfoList.size() > 0) {
                for (int i = 0; i < cityInfoList.size(); i++) {
                    Channel tempCityInfo = cityInfoList.get(i);
                    if (tempCityInfo.getHost().equals(host)) {
                        cityInfo = tempCityInfo;
                        break;
                    }
                }
            } else {
                return;
            }

            if (cityInfo != null) {
                NetControlManager.getInstance().uploadConnectLog(host, cityInfo.getChannelId(), AppState.cityName, type, time, cityInfo.getCityRodeInfo(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs first_connect once per stored preferences: commit writes the flag synchronously before
     * the event is logged, so later calls find it set and log nothing.
     */
    public void recordFirstConnect(Activity activity) {
        SharedPreferences firstConnectPref = activity.getSharedPreferences("first_connect_file", Context.MODE_PRIVATE);
        boolean recorded = firstConnectPref.getBoolean("first_connect_key", false);

        if (!recorded) {
            firstConnectPref.edit().putBoolean("first_connect_key", true).commit();
            CommonLogger.getInstance().logEvent(activity, "first_connect");
        }
    }

    /**
     * Uses its own file and key, separate from recordFirstConnect, so only the first outcome ever
     * checked is logged: a failure followed by a success yields just first_connect_real_fail.
     */
    public void recordFirstConnectState(Activity activity, boolean isRealSuccess) {
        SharedPreferences firstConnectPref = activity.getSharedPreferences("first_connect_state_file", Context.MODE_PRIVATE);
        boolean recorded = firstConnectPref.getBoolean("first_connect_state_key", false);

        if (!recorded) {
            firstConnectPref.edit().putBoolean("first_connect_state_key", true).commit();
            if (isRealSuccess) {
                CommonLogger.getInstance().logEvent(activity, "first_connect_real_success");
            } else {
                CommonLogger.getInstance().logEvent(activity, "first_connect_real_fail");
            }

        }
    }

    /**
     * VIP users go to VipManager and skip the ad loop. In both cases PushOfferActivity opens only
     * on the first call ever, because PushOfferManager returns true just once.
     */
    public void start() {
        if (AppState.isVip) {
            VipManager.getInstance().start(activity);
        } else {
            DebugLogger.logInfo("logger: showAd");
            startAdLoop();
        }

        if (PushOfferManager.getInstance().shouldShowPushOffer(activity)) {
            activity.startActivity(new Intent(activity, PushOfferActivity.class));
        }
    }

    /**
     * Zero means no check has happened yet, so the loop's first pass checks immediately.
     */
    private long lastCheckTime = 0;
    /**
     * Cleared by checkAd once an ad is loaded, which ends the loop; nothing here sets it back to
     * true, so a later startAdLoop thread exits at once.
     */
    public boolean running = true;
    // 每秒检查一次广告是否可展示, 直到展示为止
    private void startAdLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    long now = System.currentTimeMillis();
                    if (lastCheckTime == 0) {
                        lastCheckTime = now;
                        checkAd();
                    } else if (now - lastCheckTime > 1000) {
                        lastCheckTime = now;
                        checkAd();

                    }
                }
            }
        }).start();
    }
    private void checkAd() {
        DebugLogger.logInfo("mainCanShow " + AdManager.getInstance().hasAdLoaded(activity));
        if (AdManager.getInstance().hasAdLoaded(activity)) {
            // Posts message 11 to the handler field after 100 ms, so setHandler must have been
            // called before the loop finds an ad.
            handler.sendEmptyMessageDelayed(11, 100);
            running = false;
        }
    }

    public void onMenuOpened(Activity activity) {
        // Persists that the side menu was opened; commit writes synchronously.
        activity.getSharedPreferences("is_open_left_file", Context.MODE_PRIVATE).edit().putBoolean("is_open_left_key", true).commit();
    }

    public void enableVip() {
        AppState.isSubscribed = true;
        AppState.loginStatus = 1;
        // Setting status 100 turns on the vip_ event variants in startConnectionMonitor and
        // checkVpnNetwork.
        NetControlManager.getInstance().setStatus(100);
        if (AppState.currentUser != null) {
            AppState.currentUser.setVip(true);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
