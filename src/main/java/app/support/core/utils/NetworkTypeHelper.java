/*
 * Maps the active network to "WIFI", "MOBILE" or "NONE". A missing service, no active network or
 * no connection gives "NONE", and any connected type other than Wi-Fi, not only cellular, gives
 * "MOBILE".
 */
package app.support.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型: WIFI, MOBILE 或 NONE
 */
public class NetworkTypeHelper {

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
