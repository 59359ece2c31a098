/*
 * Writes guide-layer debug messages to Logcat under one fixed tag.
 */
package com.app.hubert.guide.util;

import android.util.Log;

/**
 * 引导层日志(NewbieGuide 的日志调用)
 */
public class LogUtil {

    public static void d(String msg) {
        Log.d("NewbieGuide", msg);
    }
}
