/*
 * Runs the app's startup sequence: a version check, runtime permissions, an optional update
 * prompt, a login built from device details, and then the hand-off to the main or login screen.
 * Each step starts from the success callback of the step before it. checkVersion stores the server
 * reply in versionResponse, and showUpdateDialog later reads that field to decide whether to
 * prompt before calling login. Network failures and a privacy agreement that has not been accepted
 * both lead to showErrorDialog, whose back button ends the process. permissionDenied links the
 * trip to the settings screen with onResume, so permissions are requested again when the user
 * returns.
 */
package cn.mivavio.fcb.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseActivity;
import cn.mivavio.fcb.base.MyApplication;
import cn.mivavio.fcb.net.AppUrl;
import cn.mivavio.fcb.net.NetActionHelper;
import cn.mivavio.fcb.net.request.CheckVersionRequest;
import cn.mivavio.fcb.net.request.UserLoginRequest;
import cn.mivavio.fcb.net.response.CheckVersionResponse;
import cn.mivavio.fcb.net.response.UserLoginResponse;

import com.google.gson.Gson;
import com.zenreren.jklib.JkCore;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.permission.JkCheckPermissionUtil;
import com.zenreren.libcommon.permission.callback.IJkPermissionCallback;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.support.core.dialog.MessageDialog;
import app.support.core.dialog.UpdateDialog;
import app.support.core.utils.AppConfig;
import app.support.core.utils.Navigator;
import app.support.core.utils.NetworkTypeHelper;
import app.support.core.utils.PrivacyHelper;
import app.support.core.utils.RequestSigner;
import app.support.core.utils.UserSession;


import java.util.WeakHashMap;

/**
 * 此处作为app第一次启动开始页面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * 权限标志
     */
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set when the user denies a permission and is sent to the app settings screen. onResume
     * clears it and asks again, so the request repeats each time the user comes back without
     * granting.
     */
    public boolean permissionDenied = false;
    /**
     * The version-check reply saved in checkVersion's success callback. showUpdateDialog reads it
     * later to choose between the update dialog and an immediate login.
     */
    public CheckVersionResponse versionResponse;


    @Override
    public int onLayoutView() {
        return R.layout.layout_welcome;
    }

    /**
     * Runs after the layout is set. It drops a duplicate launcher start and otherwise begins the
     * startup chain with checkVersion.
     */
    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        try {
            // If this activity is not the root of its task and was started by a launcher MAIN
            // intent, the app already has a running task. Finishing here returns the user to that
            // task instead of running the startup chain again.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;// 终止程序的执行
                }
            }
        } catch (Exception e) {
            // A launcher intent with no action makes action.equals throw. The exception is only
            // printed, and startup continues to checkVersion.
            e.printStackTrace();
        }
        //校验版本，进行更新

        checkVersion();
    }

    /**
     * Pairs with onReqDenied. The flag is cleared before requestPermissions, so each return from
     * settings triggers exactly one new request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (permissionDenied) {
            permissionDenied = false;
            requestPermissions();
        }
    }

    /**
     * On Android M and later the permissions above are requested at runtime. Below M they are
     * granted at install, so device info is read and the update step runs directly. Both branches
     * end in showUpdateDialog, which leads on to login.
     */
    public final void requestPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            JkCheckPermissionUtil.requestPermissions(WelcomeActivity.this, permissions, new IJkPermissionCallback() {

                @Override
                public void onReqDenied() {
                    // The flag is set before leaving for settings so that onResume, which runs
                    // when the user comes back, knows to request again.
                    permissionDenied = true;
                    Toast.makeText(WelcomeActivity.this,
                            "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                            Toast.LENGTH_LONG).show();
                    // Opens this app's own details page in system settings, addressed by a
                    // package: URI built from getPackageName.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(android.net.Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }

                // The startup chain continues only when permissions are granted. A denial stops it
                // here until the user returns from settings.
                @Override
                public void onReqGranted() {

                    //没有就申请权限，有的话，获取手机信息并显示
                    if (JkCore.getJkMainModule().hasNeedPermission(WelcomeActivity.this)) {
                        JkCore.getJkMainModule().getMobileInfo();
                    } else {
                        JkCore.getJkMainModule().requestPermission(WelcomeActivity.this);
                    }
                    //显示更新框
                    showUpdateDialog();
                }
            });

        } else {
            // Android versions before M need no runtime request, so this branch goes straight to
            // the update step.
            JkCore.getJkMainModule().getMobileInfo();
            showUpdateDialog();
        }
    }

    /**
     * 检查当前版本信息
     */
    public final void checkVersion() {
        // Posts the version check with position 0. When ret_code is "1", it saves the AES value
        // (only if non-empty) and the privacy, agreement and about-us URLs into AppConfig, then
        // moves on to requestPermissions. Any other ret_code is passed to NetActionHelper, and
        // this method does not move the chain forward.
        CheckVersionRequest versionRequest = new CheckVersionRequest();
        versionRequest.setPosition(0L);
        Gson gson = new Gson();
        String body = gson.toJson(versionRequest);
        // The signature is computed from the same request object that was serialized for the body,
        // and it is sent as the sppid header.
        String sppidData = RequestSigner.sign(versionRequest);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", sppidData);
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", body);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + AppUrl.APP_CHECK_VERSION, headers, params, new IJkHttpCallback() {
            @Override
            public void onReqFailed(String errorMessage) {
                JkLogUtils.i("TAG", "检查更新返回error: " + errorMessage);
                // A failed check shows the error dialog, whose only action exits the app, so
                // startup cannot go on without a successful check.
                showErrorDialog("");
            }

            @Override
            public void onReqSuccess(String successString) {
                JkLogUtils.i("TAG", "版本更新:" + successString);
                Gson gson = new Gson();
                versionResponse = gson.fromJson(successString, CheckVersionResponse.class);

                // ret_code is compared as the string "1". versionResponse is already assigned
                // before this test, so showUpdateDialog can read it.
                if ("1".equals(versionResponse.getRet_code())) {
                    if (!TextUtils.isEmpty(versionResponse.getAes())) {
                        //AES值赋予
                        AppConfig.saveAes(versionResponse.getAes());
                    }
                    //隐私管理URL获取
                    AppConfig.savePrivacyUrl(versionResponse.getPrivacyurl());
                    //用户协议URL获取
                    AppConfig.saveAgreementUrl(versionResponse.getAgreementurl());
                    //关于我们URL获取
                    AppConfig.saveAboutUsUrl(versionResponse.getAboutUsUrl());

                    // The startup chain moves on only from this success branch.
                    requestPermissions();
                } else {
                    NetActionHelper.getInstance().action(WelcomeActivity.this, versionResponse);
                }

            }
        });

    }

    /**
     * 用户登录接口
     */
    public final void login() {
        //  获取imei
        String imei = "";
        // The IMEI stays empty unless READ_PHONE_STATE is granted on M and later. Before M that
        // permission is granted at install, so the IMEI is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                imei = JkPhoneUtils.getImei();
            }
        } else {
            imei = JkPhoneUtils.getImei();
        }

        // The login request is built only from device details: system version, IMEI, MAC, Android
        // ID, network type, SIM operator name and code, model and brand. It is then signed and
        // posted the same way as in checkVersion.
        UserLoginRequest loginRequest = new UserLoginRequest();
        loginRequest.setSysver(JkPhoneUtils.getSystemVersion());
        loginRequest.setImei(imei);
        loginRequest.setMac(JkMacUtil.get().getMac());
        loginRequest.setAndroidid(JkPhoneUtils.readAndroidId());
        loginRequest.setNetworktype(NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication()));
        loginRequest.setOperator(JkPhoneUtils.getSimOperatorName());
        loginRequest.setMobilemode(JkPhoneUtils.getMobileModel());
        loginRequest.setMobilebrand(JkPhoneUtils.getMobileBrand());
        loginRequest.setSim(JkPhoneUtils.getSimOperator());

        Gson gson = new Gson();
        String body = gson.toJson(loginRequest);
        String sppidData = RequestSigner.sign(loginRequest);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", sppidData);
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", body);

        // As with the version check, any network failure ends in the error dialog rather than a
        // retry.
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + AppUrl.APP_LOGIN_URL, headers, params, new IJkHttpCallback() {
            @Override
            public void onReqFailed(String errorMessage) {
                showErrorDialog("");

            }

            @Override
            public void onReqSuccess(String successString) {
                JkLogUtils.i("TAG", "用户登录:" + successString);
                Gson gson = new Gson();
                UserLoginResponse loginResponse = gson.fromJson(successString, UserLoginResponse.class);
                // A null parsed response shows a toast and opens the login screen. A ret_code
                // other than "1" is passed to NetActionHelper.
                if (loginResponse != null) {
                    if ("1".equals(loginResponse.getRet_code())) {

                        //  显示文章列表用户指引图
                        if (loginResponse.getShareGuideItem() != null && (1 == loginResponse.getShareGuideItem().getIsShowGuide())) {
                            // The guide settings are copied into MyApplication statics only when
                            // isShowGuide is 1; otherwise the statics keep their earlier values.
                            // Appending "" turns a null picture or pop-up value into the text
                            // "null".
                            MyApplication.showArticleListGuide = loginResponse.getShareGuideItem().getIsShowGuide();
                            MyApplication.showArticleListGuideMaskTopPic = loginResponse.getShareGuideItem().getMaskTopPic() + "";
                            MyApplication.showArticleListGuideMaskBottomPic = loginResponse.getShareGuideItem().getMaskBottomPic() + "";
                            MyApplication.showArticleListGuideUserCenterPop = loginResponse.getShareGuideItem().getUserCenterPop() + "";
                        }

                        // When jump is 1, the server's jump URL is opened, and saving the user and
                        // enterMain are both skipped on that path.
                        if (1 == loginResponse.getJump()) {
                            Navigator.getInstance().openJumpUrl(WelcomeActivity.this, loginResponse.getJumpurl() + "");
                        } else {
                            //设置当前用户信息,保存用户信息
                            UserSession.getInstance().saveUser(loginResponse);
                            // The session and package name are saved before enterMain, because
                            // enterMain reads the login state from the same UserSession.
                            AppConfig.savePackageName(loginResponse.getPackageName());

                            enterMain();

                        }
                    } else {
                        NetActionHelper.getInstance().action(WelcomeActivity.this, loginResponse);
                    }
                } else {
                    // Reached when Gson parses the body to null.
                    JkToastUtils.showCenterToast("登录失败:获取用户数据为空");
                    Navigator.getInstance().openLogin(WelcomeActivity.this);
                }
            }
        });
    }

    //显示版本更新
    public final void showUpdateDialog() {
        //判断是否同意隐私管理
        if (PrivacyHelper.isPrivacyAgreed()) {
            // Runs only if the privacy agreement is accepted; otherwise the error dialog appears.
            // When isupdate is 1, the update dialog is shown and login runs when it is dismissed;
            // any other value logs in at once. If versionResponse is null, nothing is called.
            if (versionResponse != null) {
                if (versionResponse.getIsupdate() == 1) {
                    UpdateDialog updateDialog = new UpdateDialog(WelcomeActivity.this, versionResponse);
                    // login is tied to dismissal so the user sees the update prompt before the
                    // login request is sent.
                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            login();
                        }
                    });
                    // If the activity is finishing, the dialog is not shown, so its dismiss
                    // listener never fires and login is not called on that path.
                    if (!isFinishing()) {
                        updateDialog.show();
                    }
                } else {
                    login();
                }
            }
        } else {
            showErrorDialog("");
        }

    }


    /**
     * Opens the login screen when the session requires login and no user is logged in; this
     * activity stays open underneath. Otherwise it opens the main screen and finishes itself, so
     * pressing back does not return here.
     */
    public final void enterMain() {
        if (UserSession.getInstance().isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            Navigator.getInstance().openLogin(WelcomeActivity.this);
        } else {
            Navigator.getInstance().openMain(WelcomeActivity.this);

            finish();
        }
    }

    /**
     * Shows a MessageDialog with the given text unless the activity is finishing. The click
     * listener reacts only to the before_back_bt view.
     */
    public final void showErrorDialog(String str) {
        if (!isFinishing()) {
            new MessageDialog(WelcomeActivity.this, str, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.before_back_bt:
                            finish();
                            // finish alone closes only this screen; System.exit(0) also ends the
                            // process, so this button quits the app.
                            System.exit(0);
                            return;
                    }
                }
            }).show();
        }
    }

}
