/*
 * Keeps app settings as strings in the SharedPreferences file app_config through static put and
 * get helpers. Each public method pairs one fixed key with one of these helpers. Writes use apply,
 * so they reach memory at once and disk asynchronously, and reading a key that was never set gives
 * an empty string.
 */
package app.support.core.utils;

import android.content.SharedPreferences;

import com.zenreren.libcommon.AppGlobals;

/**
 * app配置, 保存在 SharedPreferences "app_config"
 */
public class AppConfig {
    /**
     * getInstance returns this single object, though every accessor is static.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. This requires AppGlobals to already hold the
        // application, which MyApplication.onCreate sets first.
        return AppGlobals.getApplication().getSharedPreferences("app_config", 0);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Returns "" rather than null when the key was never written.
     */
    private static String get(String key) {
        return prefs().getString(key, "");
    }

    public static void saveAes(String aes) {
        put("aes", aes);
    }

    public static String getAesKey() {
        return get("aes");
    }

    /**
     * 登录返回的加密包名
     */
    public static void savePackageName(String packageName) {
        put("share_package_name", packageName);
    }

    public static String getSharePackageName() {
        return get("share_package_name");
    }

    /**
     * 设备上已安装的共享包名
     */
    public static void setSharePackageName(String packageName) {
        // Writes installed_share_package_name, a different key from share_package_name, which
        // savePackageName and getSharePackageName use.
        put("installed_share_package_name", packageName);
    }

    public static void savePrivacyUrl(String url) {
        put("privacy_url", url);
    }

    public static String getPrivacyUrl() {
        return get("privacy_url");
    }

    public static void saveAgreementUrl(String url) {
        put("agreement_url", url);
    }

    public static String getAgreementUrl() {
        return get("agreement_url");
    }

    public static void saveAboutUsUrl(String url) {
        put("about_us_url", url);
    }

    public static String getAboutUsUrl() {
        return get("about_us_url");
    }

    public static void setWithdrawHistoryUrl(String url) {
        put("withdraw_history_url", url);
    }

    public static String getWithdrawHistoryUrl() {
        return get("withdraw_history_url");
    }

    public static void setUserPhone(String phone) {
        put("user_phone", phone);
    }

    public static void setTeacherCode(String teacherCode) {
        put("teacher_code", teacherCode);
    }
}
