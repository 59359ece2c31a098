/*
 * Single entry point for network calls. The one instance forwards each request unchanged to the
 * IHttpProcessor given to init, which MyApplication sets at launch. Extra get and post overloads
 * accept any Map and copy it into the WeakHashMap form that the interface takes.
 */
package com.zenreren.libnetwork.processor.impl;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.IHttpProcessor;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络请求入口: 交给 init 设置的 IHttpProcessor 处理
 */
public class JkHttpProcessor implements IHttpProcessor {
    private static final JkHttpProcessor INSTANCE = new JkHttpProcessor();

    /**
     * Null until init runs, so any request made before that throws NullPointerException.
     */
    private IHttpProcessor processor;

    public static JkHttpProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * 设置具体的网络请求实现
     */
    public static void init(IHttpProcessor processor) {
        // Calling init again replaces the processor for every later call.
        INSTANCE.processor = processor;
    }

    /**
     * A null map is passed on as null, not as an empty map.
     */
    public void get(String url, Map<String, String> headers, Map<String, ?> params, IJkHttpCallback callback) {
        get(url, headers == null ? null : new WeakHashMap<>(headers), params == null ? null : new WeakHashMap<String, Object>(params), callback);
    }

    public void post(String url, Map<String, String> headers, Map<String, ?> body, IJkHttpCallback callback) {
        // Copies the maps the same way as get. The headers go into the parameter that the
        // interface calls contentTypes.
        post(url, headers == null ? null : new WeakHashMap<>(headers), body == null ? null : new WeakHashMap<String, Object>(body), callback);
    }

    @Override
    public void get(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, Object> params, IJkHttpCallback callback) {
        processor.get(url, headInfo, params, callback);
    }

    @Override
    public void post(String url, WeakHashMap<String, String> contentTypes, WeakHashMap<String, Object> body, IJkHttpCallback callback) {
        processor.post(url, contentTypes, body, callback);
    }

    @Override
    public void postWithFile(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, File> fileParams, IJkHttpCallback callback) {
        processor.postWithFile(url, headInfo, fileParams, callback);
    }

    @Override
    public void download(String url, String savePath, IJkDownloadCallback callback) {
        processor.download(url, savePath, callback);
    }
}
