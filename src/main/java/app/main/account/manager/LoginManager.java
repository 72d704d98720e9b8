/*
 * Collects the device id, stored user id, app version, language and device model into a JSON
 * request. It passes that request and the callback to AppInitializer.initApp. Any exception while
 * building or starting the request is reported once to onError with code -1 and the exception's
 * message.
 */
package app.main.account.manager;

import android.app.Activity;

import com.tencent.ads.util.DeviceUtils;

import org.json.JSONObject;

import app.main.account.callback.LoginCallback;
import app.startup.AppInitializer;
import app.vpn.main.util.locale.LocaleUtils;

/**
 * Signs the device in: builds the start-up request and runs it through AppInitializer, which
 * hands the reply to the callback on its own thread.
 */
public class LoginManager {
    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(Activity activity, LoginCallback callback) {
        try {
            JSONObject request = new JSONObject();
            request.put("device_id", LocaleUtils.getDeviceId(activity));
            // This is "" when UserManager.init has not run or no id was saved, so a first sign-in
            // sends an empty uid.
            request.put("uid", UserManager.getInstance().getUserId());
            request.put("version_name", DeviceUtils.getVersionName(activity));
            request.put("lang", LocaleUtils.getLanguage(activity));
            request.put("device_model", DeviceUtils.getDeviceModel());
            AppInitializer.getInstance().initApp(activity, request, callback);
        } catch (Exception e) {
            callback.onError(-1, e.getMessage());
        }
    }
}
