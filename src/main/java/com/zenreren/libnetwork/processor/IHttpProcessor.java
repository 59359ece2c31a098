/*
 * Network operations that a concrete HTTP layer provides: GET, POST, POST with files, and download
 * to a path. Each one reports through a callback. JkHttpProcessor forwards every call to one
 * implementation of this interface.
 */
package com.zenreren.libnetwork.processor;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;

import java.io.File;
import java.util.WeakHashMap;

/**
 * 网络请求的具体实现(如 XUtilsHttpProcessor)
 */
public interface IHttpProcessor {
    void get(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, Object> params, IJkHttpCallback callback);

    void post(String url, WeakHashMap<String, String> contentTypes, WeakHashMap<String, Object> body, IJkHttpCallback callback);

    void postWithFile(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, File> fileParams, IJkHttpCallback callback);

    void download(String url, String savePath, IJkDownloadCallback callback);
}
