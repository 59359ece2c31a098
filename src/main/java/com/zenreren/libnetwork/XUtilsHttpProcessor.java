/*
 * Implements IHttpProcessor on the xUtils x.http() client. Each method copies its maps into a
 * RequestParams, starts an asynchronous request and relays the result to the caller's callback.
 * get and post take header and parameter maps, postWithFile sends a multipart upload, and download
 * saves to a file while reporting progress. Every callback is null-checked, cancellation and
 * completion events are ignored, and failures reach the caller only as text. The constructor
 * initialises xUtils with the Application, which the requests depend on.
 */
package com.zenreren.libnetwork;

import android.app.Application;
import android.text.TextUtils;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.IHttpProcessor;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class XUtilsHttpProcessor implements IHttpProcessor {


    @Override
    public void get(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, Object> params, final IJkHttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // Headers are added one entry at a time; a null or empty map adds none.
        if (headInfo != null && headInfo.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestParams.addHeader(next.getKey(), next.getValue());
            }
        }

        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                // A non-empty key becomes a query-string parameter. The value is converted with
                // String.valueOf, so a null value is sent as the text "null".
                if (!TextUtils.isEmpty(next.getKey())) {
                    requestParams.addQueryStringParameter(next.getKey(), String.valueOf(next.getValue()));
                } else {
                    // An entry whose key is null or empty supplies the raw request body instead of
                    // a parameter.
                    requestParams.setBodyContent(String.valueOf(next.getValue()));
                }
            }
        }

        // The request runs asynchronously, so this method returns before any callback fires.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onReqSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    // Only the exception message reaches the caller, with an "error:" prefix; the
                    // Throwable itself is not passed on.
                    callback.onReqFailed("error:" + ex.getMessage());
                }
            }

            // A cancelled request reports nothing to the caller.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void post(String url, WeakHashMap<String, String> contentTypes, WeakHashMap<String, Object> body, final IJkHttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // setConnectTimeout takes milliseconds, so 1000 * 1000 is 1,000,000 ms, about 16.7
        // minutes.
        requestParams.setConnectTimeout(1000 * 1000);
        if (contentTypes != null && contentTypes.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = contentTypes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestParams.addHeader(next.getKey(), next.getValue());
            }
        }

        if (body != null) {
            Iterator<Map.Entry<String, Object>> iterator = body.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                // Keyed entries become form body parameters.
                if (!TextUtils.isEmpty(next.getKey())) {
                    requestParams.addBodyParameter(next.getKey(), String.valueOf(next.getValue()));
                } else {
                    // A keyless entry is sent as a JSON body. Its value is turned to text with
                    // String.valueOf, so it must already be JSON text.
                    requestParams.setBodyContentType("application/json");
                    requestParams.setBodyContent(String.valueOf(next.getValue()));
                }
            }
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void postWithFile(String url, WeakHashMap<String, String> headInfo, WeakHashMap<String, File> fileParams, final IJkHttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        if (headInfo != null && headInfo.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = headInfo.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                requestParams.addHeader(next.getKey(), next.getValue());
            }
        }

        if (fileParams != null && fileParams.size() > 0) {
            // Multipart is switched on only when at least one file is given; otherwise the POST
            // carries only the headers.
            requestParams.setMultipart(true);
            Set<String> strings = fileParams.keySet();
            for (String key : strings) {
                // Each file goes into its own part under its map key, with multipart/form-data
                // given as that part's content type.
                requestParams.addBodyParameter(key, fileParams.get(key), "multipart/form-data");
            }
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void download(String url, String savePath, final IJkDownloadCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);
        // Auto-rename lets xUtils change the saved file's name, so use the File passed to
        // downloadSuccess rather than savePath.
        requestParams.setAutoRename(true);
        // A ProgressCallback of File reports the start, waiting and loading stages as well as the
        // final file.
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    // total and current are byte counts passed straight through; isDownloading
                    // tells download progress apart from upload progress.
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public XUtilsHttpProcessor(Application application) {
        // x.http() needs this initialisation, so no request can be made until an instance exists.
        x.Ext.init(application);
        // Turns off xUtils debug logging.
        x.Ext.setDebug(false);
    }
}
