/*
 * Callback contract for the start-up sign-in: either a status with the user, or an error code with
 * a message.
 */
package app.main.account.callback;

import app.user.UserInfo;

/**
 * Result of the start-up sign-in. onLogin gets the reply's login_status (1 or 4).
 */
public interface LoginCallback {
    void onLogin(int loginStatus, UserInfo userInfo);

    void onError(int code, String message);
}
