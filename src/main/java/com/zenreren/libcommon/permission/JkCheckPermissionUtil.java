/*
 * Connects runtime permission requests to a callback. requestPermissions answers at once when
 * every permission is already held. Otherwise it stores the callback in one static slot and asks
 * the system. onRequestPermissionsResult, which BaseActivity calls, later completes the stored
 * callback.
 */
package com.zenreren.libcommon.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenreren.libcommon.permission.callback.IJkPermissionCallback;

/**
 * 权限申请: 全部已授予时直接回调, 否则向系统申请, 结果由 Activity 的 onRequestPermissionsResult 交回
 */
public class JkCheckPermissionUtil {
    public static final int REQUEST_CODE = 0x101;

    private static IJkPermissionCallback pendingCallback;

    public static void requestPermissions(Activity activity, String[] permissions, IJkPermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingCallback = callback;
                // Asks for the whole array again, including permissions already granted. An empty
                // array skips the loop and counts as granted. A request made before the previous
                // result arrives overwrites the stored callback.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        callback.onReqGranted();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IJkPermissionCallback callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null) return;
        // Cleared before calling back so that the callback can start a new request.
        pendingCallback = null;
        // 申请被系统取消时结果为空, 按拒绝处理
        if (grantResults.length == 0) {
            callback.onReqDenied();
            return;
        }
        // A single denial denies the whole request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onReqDenied();
                return;
            }
        }
        callback.onReqGranted();
    }
}
