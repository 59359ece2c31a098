/*
 * Reads and writes the consent flag under the key "privacy_agreed" in AppConfig's preferences,
 * treating an absent key as not agreed.
 */
package app.support.core.utils;

/**
 * 用户是否同意了隐私政策和用户协议
 */
public class PrivacyHelper {

    public static boolean isPrivacyAgreed() {
        return AppConfig.prefs().getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        AppConfig.prefs().edit().putBoolean("privacy_agreed", agreed).apply();
    }
}
