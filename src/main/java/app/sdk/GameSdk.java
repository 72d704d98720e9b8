/*
 * Static entry point the game calls for analytics events, ads and in-app payments, with results
 * reported to Unity through UnityMessenger. init runs once: it builds the shared ad listener,
 * starts AnalyticsManager and records the first launch, then initialises ads and payment in that
 * order. Payment reports through the BillingManager callback stored in payManager. The shared
 * listener and onAdResult send result strings such as "1", "1_extra", "0_5" or "2_5" to the
 * handleResult method of adCallbackTarget.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ads.infos.AdListener;
import com.tencent.ads.models.AdModel;
import com.tencent.ads.toolbiz.AdConfigManager;
import com.tencent.ads.toolbiz.RewardInfo;
import com.tencent.ads.toolbiz.ToolInitializer;
import com.tencent.pay.biz.BillingManager;
import com.tencent.pay.models.ProductConfig;

import java.util.ArrayList;

import app.billing.AdCallback;
import app.ads.pay.AdController;
import app.ads.pay.DebugLogger;
import app.analytics.AnalyticsManager;
import app.net.config.ConfigProvider;
import app.pay.PayCallback;
import app.unity.UnityMessenger;
import app.vpn.core.util.NetworkUtils;

public class GameSdk {
    public static int adStatus = -1;
    public static PayCallback payManager;
    public static String payId = "";
    public static int adPosition;
    public static int adIndex;
    public static int adTotal;
    public static int adLength;
    public static ArrayList<AdModel> adModels;
    public static AdListener adListener;
    public static String adCallbackTarget;
    /**
     * Set by initPayment before it does any work, so later calls return early.
     */
    private static boolean payInitialized;
    /**
     * Never changed in this class; while it is true, payment initialisation and payWithoutVerify
     * proceed.
     */
    private static boolean payEnabled = true;
    /**
     * Guards init so that analytics, ad and payment setup run once per process.
     */
    private static boolean initialized;
    public static long startTime;
    public static int lastAdType = -1;
    public static int lastRewardType = -1;
    public static long lastLogTime;
    public static long adTotalTime;
    public static String channel = "soft";
    public static long endTime;
    public static long timeoutSecond = 2;
    public static long retryInterval = 2;
    public static long lastPlayTime;
    public static long adMaxSize = 100;
    public static long lastCheck;
    public static long firstTime;
    public static long lastResume;
    public static long lastPause;
    public static long bufferStart;
    public static int playMode = 1;
    public static int loadMode = 1;
    public static int showMode = 1;
    public static int errorCode;
    public static String sdkType = "soft";
    /**
     * Sent as event_submitter and uid in server log events; set through setUserId.
     */
    public static String userId = "";
    /**
     * Set on every init call and sent as event_app and app_id in server log events.
     */
    public static String appId = "";
    public static AdCallback rewardCallback;
    public static boolean isFirstLaunch;
    public static boolean debugMode;
    public static String adSwitch = "off";

    /**
     * 视频广告是否准备就绪
     */
    public static boolean isVideoReady() {
        return AdConfigManager.getInstance().isVideoReady();
    }

    /**
     * 视频广告是否正在播放
     */
    public static boolean isVideoPlaying() {
        return AdConfigManager.getInstance().isVideoPlaying();
    }

    /**
     * 记录打点
     */
    public static void logEvent(String logName, String params) {
        try {
            DebugLogger.logInfo("commonLog --> logName=" + logName + "   params = " + params);
            // commonLog runs inside this try, so an exception from any channel is only logged and
            // never reaches the game.
            AnalyticsManager.getInstance().commonLog(logName, params);
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

    /**
     * Starts a purchase for id only when id is among ProductConfig's product ids. payWithoutVerify
     * skips that check and passes true instead of false to BillingManager.pay.
     */
    public static void payWithVerify(final String id, final Activity activity) {
        payId = id;
        if (activity == null) {
            return;
        }
        Log.d("PaymentGpPay", "payId=" + id + "  mGameActivity +" + activity.getLocalClassName());
        String aid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        DebugLogger.logInfo("PaymentGpPay=" + aid);
        if ("1dbf13b118d6069c".equals(aid) || "f29a352ac299b8a".equals(aid)) {
            DebugLogger.logError("支付成功，发奖");
        } else {
            // An id not in the list ends the loop without starting a purchase and without any
            // callback to payManager.
            for (int i = 0; i < ProductConfig.getInstance(activity).getProductIds().size(); i++) {
                if (id.equals(ProductConfig.getInstance(activity).getProductIds().get(i))) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread so the toast can be shown. With no network,
                            // the purchase is reported to payManager as result 2 with the id,
                            // which requires initPayment to have set payManager.
                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                Toast.makeText(activity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                                Log.e("PaymentGpPay", "doCharge:" + NetworkUtils.isNetworkAvailable(activity));
                                payManager.onResult(2, new String[]{id});
                            } else {
                                BillingManager.getInstance().pay(activity, payManager, id, false);
                            }
                        }
                    });
                    break;
                }
            }
        }

    }

    public static void payWithoutVerify(final String id, final Activity activity) {

        // Checked before payId is stored, so with payment disabled payId keeps its previous value.
        if (!payEnabled) {
            Log.d("PaymentGpPay", "无计费功能 无需初始化计费");
            return;
        }
        payId = id;
        if (activity == null) {
            return;
        }
        Log.d("PaymentGpPay", "payId=" + id + "  mGameActivity +" + activity.getLocalClassName());
        String aid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        DebugLogger.logInfo("PaymentGpPay=" + aid);
        if ("1dbf13b118d6069c".equals(aid) || "f29a352ac299b8a".equals(aid)) {
            DebugLogger.logError("支付成功，发奖");
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        Log.e("PaymentGpPay", "doCharge:" + NetworkUtils.isNetworkAvailable(activity));
                        payManager.onResult(2, new String[]{String.valueOf(id)});
                    } else {
                        BillingManager.getInstance().pay(activity, payManager, id, true);
                    }

                }
            });
        }
    }

    public static PayCallback getPayManager() {
        return payManager;
    }

    /**
     * Attaches the activity first, so AdController has it before init calls AdController.initAd.
     */
    public static void initActivity(Activity activity, String appId) {
        attachActivity(activity);
        init(activity.getApplication(), appId);
    }

    public static void init(Context context, String app) {
        // sdkType and appId are assigned before the initialized check, so a repeated call still
        // updates appId for server events while the rest of init is skipped.
        sdkType = channel;
        appId = app;
        if (initialized) return;
        DebugLogger.checkDebugDevice(context);
        // The shared listener is created here with no activity. Later initAdCallback calls only
        // change the target, because the listener is built only once.
        initAdCallback(null, "AdVideoCallBack");
        initialized = true;
        AnalyticsManager.getInstance().init(context);
        SharedPreferences prefs = context.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
        // The first run finds the key empty, marks it and sets lastLogTime, so lastLogTime is set
        // here only on the first launch of the install.
        if ("".equals(prefs.getString("user_login_key", ""))) {
            prefs.edit().putString("user_login_key", "true").commit();
            lastLogTime = System.currentTimeMillis();
        }
        // Ads are set up before payment. An exception from either is only logged, and since
        // initialized is already true, init will not retry.
        try {
            DebugLogger.logError("init");
            AdController.initAd(context);
            initPayment(context);
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }


    public static void initPayment(Context context) {
        if (!payEnabled) {
            Log.d("PaymentGpPay", "无计费功能 无需初始化计费");
            return;
        }
        if (payInitialized) {
            Log.d("PaymentGpPay", "已经初始化");
            return;
        }
        //Prevent repeated initialization
        payInitialized = true;
        ToolInitializer.getInstance(context).init(context);
        Log.d("PaymentGpPay", "初始化init");
        // payManager is taken from BillingManager.callback only when no callback was set before,
        // and BillingManager.init runs only in that case too.
        if (payManager == null) {
            BillingManager.getInstance();
            payManager = BillingManager.callback;
            BillingManager.getInstance().init(context);
        }
        // connect runs on the first initPayment call whether or not payManager was already set.
        initPay(context);
    }

    public static void initPay(Context context) {
        BillingManager.getInstance().connect(context);
    }

    /**
     * result 2 is forwarded as "2_<positionId>" and every other result becomes "0_<positionId>";
     * for example, onAdResult(3, 5) sends "0_5".
     */
    public static void onAdResult(int result, int positionId) {
        DebugLogger.logInfo("播放广告回调状态：" + result + "_" + positionId);
        if (result == 2) {
            UnityMessenger.sendMessage(adCallbackTarget, "handleResult", "2_" + positionId);
        }
        else
            UnityMessenger.sendMessage(adCallbackTarget, "handleResult", "0_" + positionId);
    }

    public static void attachActivity(Activity activity) {
        AdController.setActivity(activity);
    }

    /**
     * 初始化广告回调
     */
    public static void initAdCallback(final Activity activity, String target) {
        // The target is updated on every call, but the listener below is created only once, so the
        // activity captured by the first call (null when that call comes from init) stays in use.
        adCallbackTarget = target;
        if (adListener == null) {
            adListener = new AdListener() {
                @Override
                public void onPlaying(int type) {
                    DebugLogger.logError("playing ---> " + type);
                }

                @Override
                public void onLimit(int type) {
                    DebugLogger.logError("OnLimit ---> " + type);
                }

                @Override
                public void onSuccess(int type) {
                    DebugLogger.logError("success ---> " + type);
                    // With rewardAnyType, any ad type reports success; otherwise only type 1 does.
                    // The message is "1", or "1_" followed by RewardInfo's extra when that extra
                    // is non-empty.
                    if (AdConfigManager.getInstance().rewardAnyType) {
                        if (activity != null && !"".equals(RewardInfo.getInstance(activity).extra))
                            UnityMessenger.sendMessage(adCallbackTarget, "handleResult", "1_" + RewardInfo.getInstance(activity).extra);
                        else
                            UnityMessenger.sendMessage(adCallbackTarget, "handleResult", "1");
                    } else if (type == 1) {
                        if(!"".equals(RewardInfo.getInstance(activity).extra)){
                            UnityMessenger.sendMessage(adCallbackTarget, "handleResult", "1_" + RewardInfo.getInstance(activity).extra);
                        }else{
                            UnityMessenger.sendMessage(adCallbackTarget, "handleResult", "1");
                        }

                    }
                }

                @Override
                public void onNoData(int type) {
                    DebugLogger.logError("nodata ---> " + type);
                }

                @Override
                public void onCooldown(float leftTime, int type) {
                    DebugLogger.logError("OnCD ---> " + type);
                }

                @Override
                public void onFail(int type) {
                    DebugLogger.logError("fail ---> " + type);
                }

            };
        }
    }

    /**
     * The stored host feeds ConfigProvider.getLogHost. AnalyticsManager enables the server channel
     * only when that value is non-empty, checked at init and again for each event.
     */
    public static void setServerConfig(String host, String port) {
        ConfigProvider.getInstance().setLogHost(host);
        ConfigProvider.getInstance().setLogPort(port);
        ConfigProvider.getInstance().saveConfig();
    }

    public static void setRewardCallback(AdCallback callback) {
        rewardCallback = callback;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

    /**
     * 播放广告
     */
    public static void showRewardAd(Activity activity, int positionId) {
        // Uses the shared listener, so results reach Unity through adCallbackTarget; showAd
        // instead reports only to the listener the caller passes.
        AdController.showAd(activity, positionId, adListener);
    }

    /**
     * 播放广告
     */
    public static void showAd(Activity activity, int positionId, AdListener listener) {
        AdController.showAd(activity, positionId, listener);
    }

    public static void showToast(String text) {
        AdController.showToast(text);
    }
}
