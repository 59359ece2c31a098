/*
 * Reads device identifiers, SIM details and build information. It uses the Application held by
 * AppGlobals to reach the content resolver and the TelephonyManager.
 */
package com.zenreren.libcommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenreren.libcommon.AppGlobals;

/**
 * 手机信息
 */
public class JkPhoneUtils {

    public static String readAndroidId() {
        return Settings.Secure.getString(AppGlobals.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 需要 READ_PHONE_STATE 权限, 取不到时为空
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // A null IMEI and a SecurityException (when the permission is missing) both yield an
            // empty string, so this method never returns null.
            String imei = telephony().getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSimOperatorName() {
        return telephony().getSimOperatorName();
    }

    public static String getSimOperator() {
        // Returns the SIM operator's MCC and MNC joined as one digit string.
        return telephony().getSimOperator();
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static TelephonyManager telephony() {
        // Looked up on each call rather than cached.
        return (TelephonyManager) AppGlobals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
