/*
 * Checks and requests READ_PHONE_STATE for an Activity, and builds a one-line device description
 * from JkPhoneUtils, logging it before returning it.
 */
package com.zenreren.jklib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkPhoneUtils;

/**
 * 主模块: 读取手机信息所需的权限和手机信息
 */
public class JkMainModule {

    public boolean hasNeedPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public String getMobileInfo() {
        // Brand, model and release are joined with spaces, so brand X, model Y and release 13 give
        // "X Y Android 13".
        String info = JkPhoneUtils.getMobileBrand() + " " + JkPhoneUtils.getMobileModel() + " Android " + JkPhoneUtils.getSystemVersion();
        JkLogUtils.i("TAG", "手机信息: " + info);
        return info;
    }

    public void requestPermission(Activity activity) {
        // 0x102 is the request code that the Activity's onRequestPermissionsResult receives with
        // the user's answer.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0x102);
    }
}
