/*
 * Shows a short Toast centred on screen, built on the Application context so that no Activity is
 * needed.
 */
package com.zenreren.libcommon.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.zenreren.libcommon.AppGlobals;

/**
 * Toast
 */
public class JkToastUtils {

    /**
     * 居中显示Toast
     */
    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(AppGlobals.getApplication(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
