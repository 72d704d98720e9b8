/*
 * Fetches app init data on a new background thread. It posts the request JSON to the configured
 * server URL, up to three times with three-second pauses, then parses the reply. A status of 1 may
 * carry uid_data, from which a UserInfo is built, subscription data merged, the user id handed to
 * GameSdk and UserManager, and the login callback told. It may also carry init_data, which is
 * parsed into NetControlManager's ChannelConfig. The callback runs on the worker thread and is not
 * called at all when every try fails, the status is not 1, uid_data lacks login_status, or parsing
 * throws.
 */
package app.startup;

import android.content.Context;

import app.launch.NetControlManager;
import app.log.CommonLogger;
import app.main.account.callback.LoginCallback;
import app.main.account.manager.UserManager;
import app.main.core.net.HttpUtils;
import app.net.config.ConfigProvider;
import app.sdk.GameSdk;
import app.user.UserInfo;
import app.ads.pay.DebugLogger;

import org.json.JSONObject;

public class AppInitializer {
    private static AppInitializer instance;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void initApp(final Context context, final JSONObject jsonObject, final LoginCallback loginCallback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    CommonLogger.getInstance().logEvent(context, "req_app_init_data");
                    String back = "";
                    // A null or empty reply sleeps 3000 ms and tries again; any non-empty reply
                    // ends the loop. Three empty replies cost three posts and 9 s of sleep,
                    // because the pause also follows the last try.
                    for(int i = 0; i < 3; i ++) {
                        back = HttpUtils.post(ConfigProvider.getInstance().getServerUrl(), jsonObject.toString(), context);
                        DebugLogger.logInfo("appInit-->" + back);
                        if(back == null || "".equals(back)) {
                            Thread.sleep(3000);
                            continue;
                        }
                        break;
                    }
                    // Only emptiness is checked here. A reply that is not JSON passes and then
                    // fails in the JSONObject constructor, landing in the outer catch with no
                    // callback.
                    if(back == null || "".equals(back)) {
                        CommonLogger.getInstance().logEvent(context, "req_app_init_data_fail");
                        return;
                    } else {
                        CommonLogger.getInstance().logEvent(context, "req_app_init_data_success");
                    }
                    JSONObject jsonObjectBack = new JSONObject(back);
                    if (jsonObjectBack.has("status")) {
                        int status = jsonObjectBack.getInt("status");
                        if (status == 1) {
                            if (jsonObjectBack.has("uid_data")) {
                                JSONObject uidData = jsonObjectBack.getJSONObject("uid_data");
                                if (uidData.has("login_status")) {
                                    int loginStatus = uidData.getInt("login_status");
                                    // login_status 1 and 4 count as a login. Any other value, for
                                    // example 2, goes to onError with that status and an empty
                                    // message.
                                    if(loginStatus == 1 || loginStatus == 4) {
                                        UserInfo userInfo = new UserInfo(uidData);
                                        if (jsonObjectBack.has("sub_data")) {
                                            JSONObject subData = jsonObjectBack.getJSONObject("sub_data");
                                            if (subData.has("sub_status")) {
                                                userInfo.setSubscribed(subData.getInt("sub_status") == 1 ? true : false);
                                            }
                                            // An unsubscribed user has the expire time forced to
                                            // 0. A subscribed one keeps whatever UserInfo already
                                            // holds unless end_expire_time is present.
                                            if (userInfo.isSubscribed()) {
                                                if (subData.has("end_expire_time")) {
                                                    userInfo.setExpireTime(subData.getLong("end_expire_time"));
                                                }
                                            } else {
                                                userInfo.setExpireTime(0);
                                            }
                                        }
                                        // The id is given to the SDK and saved with its data
                                        // before onLogin, so the callback runs after both.
                                        GameSdk.setUserId(userInfo.getUserId());
                                        UserManager.getInstance().saveUserId(userInfo.getUserId());
                                        UserManager.getInstance().saveUserData(userInfo.getUserId(), uidData);//保存用户数据
                                        loginCallback.onLogin(loginStatus, userInfo);
                                    } else {
                                        //登录失败
                                        loginCallback.onError(loginStatus, "");
                                    }
                                }
                            }
                            // init_data is handled whether login succeeded or failed. Its own try
                            // means a bad config only prints a trace, but an exception in the
                            // login branch skips it.
                            if (jsonObjectBack.has("init_data")) {
                                try {
                                    JSONObject initData = jsonObjectBack.getJSONObject("init_data");
                                    NetControlManager.getInstance().config.parseFrom(initData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
