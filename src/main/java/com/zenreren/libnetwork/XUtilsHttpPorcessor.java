package com.zenreren.libnetwork;

import android.app.Application;
import android.text.TextUtils;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.IHttpProcessor;

import j.b.e.a;
import j.b.k;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class XUtilsHttpPorcessor implements IHttpProcessor {


    @Override
    public void get(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, Object> params, final IJkHttpCallback callback) {
        j.b.i.f_2 requestParams = new j.b.i.f_2(url);
        if (headInfo != null && headInfo.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestParams.a(next.getKey(), next.getValue());
            }
        }

        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                if (!TextUtils.isEmpty(next.getKey())) {
                    requestParams.c(next.getKey(), String.valueOf(next.getValue()));
                } else {
                    requestParams.b(String.valueOf(next.getValue()));
                }
            }
        }

        k.b().b(requestParams, new a.d_2<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onReqSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onReqFailed("error:" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(a.c_2 cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void post(String url, WeakHashMap<String, String> contentTypes, WeakHashMap<String, Object> body, final IJkHttpCallback callback) {
        j.b.i.f_2 requestParams = new j.b.i.f_2(url);
        requestParams.a(1000 * 1000);
        if (contentTypes != null && contentTypes.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = contentTypes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestParams.a(next.getKey(), next.getValue());
            }
        }

        if (body != null) {
            Iterator<Map.Entry<String, Object>> iterator = body.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                if (!TextUtils.isEmpty(next.getKey())) {
                    requestParams.a(next.getKey(), (Object) String.valueOf(next.getValue()));
                } else {
                    requestParams.c("application/json");
                    requestParams.b(String.valueOf(next.getValue()));
                }
            }
        }

        k.b().a(requestParams, new a.d_2<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onReqSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onReqFailed("error:" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(a.c_2 cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void poseWithFile(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, File> fileParams, final IJkHttpCallback callback) {
        j.b.i.f_2 requestParams = new j.b.i.f_2(url);
        if (headInfo != null && headInfo.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestParams.a(next.getKey(), next.getValue());
            }
        }

        if (fileParams != null && fileParams.size() > 0) {
            requestParams.a(true);
            Set<String> strings = fileParams.keySet();
            for (String key : strings) {
                requestParams.a(key, fileParams.get(key), "multipart/form-data");
            }
        }

        k.b().a(requestParams, new a.d_2<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onReqSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onReqFailed("error:" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(a.c_2 cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void download(String url, String savePath, final IJkDownloadCallback callback) {
        j.b.i.f_2 requestParams = new j.b.i.f_2(url);
        requestParams.e(savePath);
        requestParams.b(true);
        k.b().b(requestParams, new a.f_2<File>() {

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.downloadLoading(total, current, isDownloading);
                }
            }

            @Override
            public void onStarted() {
                if (callback != null) {
                    callback.downloadStart();
                }
            }

            @Override
            public void onWaiting() {
                if (callback != null) {
                    callback.downloadWait();
                }
            }

            @Override
            public void onSuccess(File result) {
                if (callback != null) {
                    callback.downloadSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.downloadError("下载失败:" + ex.getMessage());
                }
            }

            @Override
            public void onCancelled(a.c_2 cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public XUtilsHttpPorcessor(Application application) {
        k.a.b(application);
        k.a.a(false);
    }
}
