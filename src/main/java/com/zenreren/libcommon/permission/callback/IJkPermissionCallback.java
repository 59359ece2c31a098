/*
 * Receives whether a permission request was granted or denied.
 */
package com.zenreren.libcommon.permission.callback;

/**
 * 权限申请结果
 */
public interface IJkPermissionCallback {
    void onReqGranted();

    void onReqDenied();
}
