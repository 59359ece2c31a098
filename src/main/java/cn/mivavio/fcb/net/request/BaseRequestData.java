/*
 * Snapshots the session token and uid, the app versionName and the current time in the
 * constructor, so each request needs a fresh instance. Subclasses add their own fields, which Gson
 * serialises together with these.
 */
package cn.mivavio.fcb.net.request;

import android.app.Application;
import android.content.pm.PackageManager;

import app.support.core.utils.UserSession;

import com.zenreren.libcommon.AppGlobals;

/**
 * 所有请求的公共body: 当前用户的token/uid, app版本, 时间
 */
public class BaseRequestData {
    private String token;
    private String uid;
    private String version;
    private long time;

    public BaseRequestData() {
        token = UserSession.getInstance().getToken();
        uid = UserSession.getInstance().getUid();
        try {
            Application app = AppGlobals.getApplication();
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version stays null and is left out of the JSON.
            e.printStackTrace();
        }
        time = System.currentTimeMillis();
    }
}
