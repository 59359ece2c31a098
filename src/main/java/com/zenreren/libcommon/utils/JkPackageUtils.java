/*
 * Tells whether a package is installed on the device.
 */
package com.zenreren.libcommon.utils;

import android.content.pm.PackageManager;

import com.zenreren.libcommon.AppGlobals;

/**
 * 应用包工具
 */
public class JkPackageUtils {

    /**
     * 设备上是否安装了该包名的应用
     */
    public static boolean checkApkExits(String packageName) {
        try {
            // Flags 0 ask for basic info only; a missing package throws NameNotFoundException,
            // which becomes false.
            AppGlobals.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
