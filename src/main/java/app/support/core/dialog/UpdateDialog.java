/*
 * Shows a version's number and description. On confirm it downloads the installer to
 * download/fcb.apk under the app's files folder through JkHttpProcessor and shows percent
 * progress. On success it hands the file to the system installer through a FileProvider content
 * URI and closes; on error it toasts the message and closes. Once the download starts both buttons
 * are disabled and the dialog cannot be cancelled, so it stays open until one of these two
 * callbacks arrives.
 */
package app.support.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import java.io.File;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.net.response.CheckVersionResponse;

/**
 * 版本更新框: 下载新版本安装包并交给系统安装
 */
public class UpdateDialog extends Dialog {
    private final Activity activity;
    private final CheckVersionResponse response;
    private TextView progressText;

    public UpdateDialog(Activity activity, CheckVersionResponse response) {
        super(activity);
        this.activity = activity;
        this.response = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // Back presses and outside touches cannot close the dialog, so a running download is not
        // abandoned without notice.
        setCancelable(false);

        ((TextView) findViewById(R.id.update_title)).setText("发现新版本 " + response.getVersion());
        ((TextView) findViewById(R.id.update_desc)).setText(response.getDescription());
        progressText = findViewById(R.id.update_progress);
        findViewById(R.id.cancel_bt).setOnClickListener(v -> dismiss());
        findViewById(R.id.update_bt).setOnClickListener(v -> {
            // Disabling both buttons stops a second download from starting and keeps the user from
            // closing the dialog mid-download.
            v.setEnabled(false);
            findViewById(R.id.cancel_bt).setEnabled(false);
            download();
        });
    }

    //下载安装包
    private void download() {
        File apk = new File(activity.getFilesDir(), "download/fcb.apk");
        // The download folder may not exist on first use.
        apk.getParentFile().mkdirs();
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("下载中 0%");
        JkHttpProcessor.getInstance().download(response.getUpdateurl(), apk.getPath(), new IJkDownloadCallback() {
            @Override
            public void downloadStart() {
            }

            @Override
            public void downloadWait() {
            }

            @Override
            public void downloadLoading(long total, long current, boolean isDownloading) {
                // Example: total 2000 and current 500 give 500*100/2000 = 25. Long arithmetic
                // keeps current*100 from overflowing, and an unknown total (0 or less) shows 0.
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                progressText.setText("下载中 " + percent + "%");
            }

            @Override
            public void downloadSuccess(File file) {
                progressText.setText("下载中 100%");
                // install runs before dismiss. It starts the installer from the activity, not from
                // the dialog.
                install(file);
                dismiss();
            }

            @Override
            public void downloadError(String errorMessage) {
                JkToastUtils.showCenterToast(errorMessage);
                dismiss();
            }
        });
    }

    //打开系统安装界面
    private void install(File file) {
        try {
            // getUriForFile throws when the file lies outside the provider's configured paths.
            // That case, and a missing installer activity, both end in the toast below.
            Uri uri = FileProvider.getUriForFile(activity, "cn.mivavio.fcb.ykkd_file_provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK starts it in
            // its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            JkToastUtils.showCenterToast("安装失败:" + e.getMessage());
        }
    }
}
