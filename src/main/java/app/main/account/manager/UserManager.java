/*
 * Loads the cached user from SharedPreferences in init and replaces it when saveUserData is
 * called; the user id is stored under a separate key. User type and control data are read through
 * NetControlManager rather than stored here. init must run before saveUserId or saveUserData,
 * which use prefs directly.
 */
package app.main.account.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.channel.ChannelConfig;
import app.launch.NetControlManager;
import app.user.UserInfo;

/**
 * The signed-in user, kept in SharedPreferences, and the user's status and control data.
 */
public class UserManager {
    private static UserManager instance;
    private SharedPreferences prefs;
    private UserInfo user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** Loads the stored user, if any. */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("user_info_file", Context.MODE_PRIVATE);
        try {
            String data = prefs.getString("user_data_key", "");
            // An empty or unparsable stored string leaves no user, so getUser returns null.
            user = "".equals(data) ? null : new UserInfo(new JSONObject(data));
        } catch (Exception e) {
            user = null;
        }
    }

    public UserInfo getUser() {
        return user;
    }

    public String getUserId() {
        // Guarded so it can be called before init, in which case it returns "".
        return prefs == null ? "" : prefs.getString("user_id_key", "");
    }

    public void saveUserId(String userId) {
        prefs.edit().putString("user_id_key", userId).commit();
    }

    public void saveUserData(String userId, JSONObject uidData) {
        // The userId argument is not written here; saveUserId stores it separately.
        prefs.edit().putString("user_data_key", uidData.toString()).commit();
        user = new UserInfo(uidData);
    }

    /** 100 marks a VIP user. */
    public int getUserType() {
        return NetControlManager.getInstance().getStatus();
    }

    public ChannelConfig getConfig(Context context) {
        return NetControlManager.getInstance().getConfig(context);
    }
}
