/*
 * Reports the progress and outcome of a download started through IHttpProcessor.download; on
 * success it hands back the saved file.
 */
package com.zenreren.libnetwork.callback;

import java.io.File;

/**
 * 下载回调
 */
public interface IJkDownloadCallback {
    void downloadStart();

    void downloadWait();

    void downloadLoading(long total, long current, boolean isDownloading);

    void downloadSuccess(File file);

    void downloadError(String errorMessage);
}
