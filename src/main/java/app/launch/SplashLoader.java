/*
 * Runs the splash-screen startup as a chain of messages on a main-looper Handler. scheduleInit
 * posts message 6, and initApp applies saved hosts, sets up the user and SDK, then starts host
 * probing and the VPN controller before posting message 1. initOtherData logs in, loads config and
 * servers, then starts a timeout thread that posts message 2, which opens MainActivity.
 * showLoading animates loading dots. release cancels the timer and drops the activity and the
 * singleton, so late messages do nothing.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.bige0.shadowsocksr.SpddeyVpnApplication;

import app.main.account.callback.LoginCallback;
import app.startup.PayResultListener;
import app.main.account.manager.LoginManager;
import app.main.account.manager.UserManager;
import app.user.UserInfo;
import app.core.App;
import app.core.AppState;
import app.ads.AdManager;
import app.log.CommonLogger;
import app.ads.pay.DebugLogger;
import app.vpn.core.util.NetworkUtils;
import app.sdk.GameSdk;
import secure.vpn.main.R;
import secure.vpn.main.ui.view.activity.MainActivity;

public class SplashLoader {
    /**
     * Becomes null after release(); the handler and timer test for that.
     */
    Activity activity = null;
    /**
     * Grows by one each 500 ms tick; its value mod 3 picks the dot count.
     */
    int dotCount = 0;
    private CountDownTimer countDownTimer;
    private static SplashLoader instance;
    /**
     * Checked by message 2 before opening the main screen; message 3 opens it without checking.
     */
    private boolean autoEnter = true;

    private SplashLoader(Activity aty) {
        activity = aty;

    }

    // Opens the main screen after about three seconds; an interrupted wait starts over
    private void startTimeoutThread() {
        // Sleeps happen for i = 0..8, which is 9 × 300 = 2700 ms, and message 2 is sent at i = 9.
        // An exception breaks the for loop, and while(true) starts the count again from i = 0.
        new Thread() {
            public void run() {
                while (true) {
                    int i;
                    for (i = 0; i < 10; i++) {
                        try {
                            if (i >= 9) {
                                handler.sendEmptyMessage(2);
                                return;
                            }
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The activity of the first caller is kept; later calls with another activity get that same
     * loader until release() clears the instance.
     */
    public static SplashLoader getInstance(Activity aty) {
        if (instance == null) {
            instance = new SplashLoader(aty);
        }
        return instance;
    }

    // On the first launch, flags the user and remembers that the launch was seen
    public void markNewUser(){
                     SharedPreferences   newuser = activity.getSharedPreferences("new_user", Context.MODE_PRIVATE);

                      // -1 means the key is absent. After the first run it holds 1, so
                      // AppState.isVip is set true here only on that first launch, until the app
                      // data is cleared.
                      int new_user = newuser.getInt("newuser",-1);
                      if(new_user == -1){
                          AppState.isVip = true;
                          SharedPreferences.Editor editor = newuser.edit();
                          editor.putInt("newuser",1);
                          editor.commit();
                      }
    }

    /**
     * Built on the main looper, so every case, including startActivity and finish, runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // After release() the splash is gone: a message still queued or posted late by the
            // timeout thread is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    initOtherData();
                    break;
                case 2:
                    if (autoEnter) {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                    break;
                case 3:
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                    break;
                case 5:
                    ServerListManager.getInstance().init(activity);
                    break;
                case 6:
                    initApp();
                    break;
                default:
                    break;
            }
        }
    };

    public void scheduleInit() {
        // Defers initApp by 300 ms; the calling code returns at once.
        handler.sendEmptyMessageDelayed(6, 300);
    }

    public void initApp() {
        SpddeyVpnApplication.j.p();
        // Saved or default hosts are applied before user and SDK setup. Live probing starts later,
        // in checkAllSpeeds, and may replace them.
        HostSpeedChecker.getInstance().getFastHost();
        HostSpeedChecker.getInstance().getFastLogHost();
        // UserManager is initialised here with App.instance and again below with the activity.
        UserManager.getInstance().init(App.instance);
        UserInfo u = UserManager.getInstance().getUser();
        if (u != null) {
            GameSdk.setUserId(u.getUserId());
        }
        GameSdk.initActivity(activity, "YOUR_GAME_ID");
        GameSdk.setRewardCallback(PayResultListener.listener);
        // Returns this same loader while it has not been released.
        getInstance(activity).markNewUser();

        LaunchInitializer.init(activity);

        HostSpeedChecker.getInstance().checkAllSpeeds();
        UserManager.getInstance().init(activity);
        VpnServiceController.getInstance().initialize(activity, true);
        // initOtherData follows one second later, again on the main thread.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void initOtherData() {
        // An exception in any step skips the rest of this block, but preload and the timeout
        // thread below still run, so the main screen still opens.
        try {
            DebugLogger.logInfo("initOtherData");
            PageTracker.getInstance().trackPage(activity, "loading");
            CommonLogger.getInstance().logEvent(activity, "req_register_login_info");
            LoginManager.getInstance().login(activity, new LoginCallback() {
                @Override
                public void onError(int error_code, String error_desc) {
                    DebugLogger.logInfo("errorCode:" + error_code + " message=" + error_desc);

                }

                @Override
                public void onLogin(int loginStatus, UserInfo u) {

                    AppState.currentUser = u;
                    // Login status 4 alone marks the state as connecting; any other clears it.
                    if(loginStatus == 4){
                        AppState.isConnecting = true;
                    }else{
                        AppState.isConnecting = false;
                    }

                    // Only VIP users change loginStatus and the net-control status; for other
                    // users these fields stay as they were.
                    if (u.isVip()) {
                        AppState.loginStatus = 1;
                        NetControlManager.getInstance().setStatus(100);
                        if(MainActivity.instance != null){
                            MainActivity.instance.hideFreeTimeForVip();
                        }
                    }
                }
            });

            NetControlManager.getInstance().loadLocalConfig(activity);
            DebugLogger.logInfo("-------------- initServerList start");
            ServerListManager.getInstance().init(activity);
            NetworkUtils.getInstance().init(activity);
            // Every key in choose_channerl_data is cleared on each pass through here.
            SharedPreferences share_server_preferences = activity.getSharedPreferences("choose_channerl_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share_server_preferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreloadManager.getInstance().preload(activity);

        // Started last, so the 2.7 s wait counts from the end of this setup.
        startTimeoutThread();
    }

    /**
     * After this, the next getInstance builds a new loader. The old timeout thread may still post
     * message 2, which the old handler drops.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AdManager.getInstance().release();
        if (activity != null) {
            // Messages handled after this see a null activity and do nothing.
            activity = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Created once, but each call to start() begins the countdown again. 86400000 ms is 24 hours
     * of 500 ms ticks, which in practice lasts until release() cancels it.
     */
    public void showLoading(final TextView tv) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(86400000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dotCount++;
                                // The count is increased before the test, so the first tick shows
                                // two dots, then three, then one.
                                if (dotCount % 3 == 0) {
                                    tv.setText(activity.getString(R.string.loading) + ".");
                                } else if (dotCount % 3 == 1) {
                                    tv.setText(activity.getString(R.string.loading) + "..");
                                } else if (dotCount % 3 == 2) {
                                    tv.setText(activity.getString(R.string.loading) + "...");
                                }

                            }
                        });
                    }

                }

                @Override
                public void onFinish() {

                }
            };
        }
        countDownTimer.start();
    }
}
