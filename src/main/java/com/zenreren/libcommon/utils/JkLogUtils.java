/*
 * Thin wrappers that write info-level messages to Logcat.
 */
package com.zenreren.libcommon.utils;

import android.util.Log;

/**
 * 日志
 */
public class JkLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * 带调用者类名的日志
     */
    public static void log(Object obj, String tag, String msg) {
        // A null obj drops the prefix; otherwise a caller of class Foo logs "Foo: msg".
        Log.i(tag, (obj == null ? "" : obj.getClass().getSimpleName() + ": ") + msg);
    }
}
