/*
 * Singleton that keeps the logged-in user's token and uid in AppConfig's preferences. A user
 * counts as logged in whenever a non-empty token is stored, regardless of the uid.
 */
package app.support.core.utils;

import android.text.TextUtils;

import cn.mivavio.fcb.net.response.UserLoginResponse;

/**
 * 当前登录的用户
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void saveUser(UserLoginResponse response) {
        AppConfig.prefs().edit().putString("token", response.getToken()).putString("uid", response.getUid()).apply();
    }

    public String getToken() {
        return AppConfig.prefs().getString("token", null);
    }

    public String getUid() {
        return AppConfig.prefs().getString("uid", null);
    }

    /**
     * 进入主页面前必须登录
     */
    public boolean isLoginRequired() {
        // Returns true unconditionally, so every caller treats login as required.
        return true;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }
}
