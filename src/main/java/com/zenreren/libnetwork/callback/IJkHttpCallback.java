/*
 * Reports the outcome of a request: the raw response body or an error message.
 */
package com.zenreren.libnetwork.callback;

/**
 * 网络请求回调: 返回原始字符串
 */
public interface IJkHttpCallback {
    void onReqSuccess(String successString);

    void onReqFailed(String errorMessage);
}
