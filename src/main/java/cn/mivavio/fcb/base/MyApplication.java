/*
 * Sets up process-wide state at launch: the application reference in AppGlobals, the network layer
 * and the WeChat API object. It also holds static guide settings that the article list pages read.
 */
package cn.mivavio.fcb.base;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libnetwork.XUtilsHttpProcessor;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import cn.mivavio.fcb.R;

public class MyApplication extends Application {
    //文章列表用户指引: 1 显示
    public static int showArticleListGuide = 0;
    /**
     * ArticleFragmentContent shows the top and bottom mask images in its guide layer.
     */
    public static String showArticleListGuideMaskTopPic = "";
    public static String showArticleListGuideMaskBottomPic = "";
    public static String showArticleListGuideUserCenterPop = "";

    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because later code, such as AppConfig, reaches the application through
        // AppGlobals.
        AppGlobals.sApplication = this;
        // Must run before any request, because JkHttpProcessor passes every call to this
        // processor.
        JkHttpProcessor.init(new XUtilsHttpProcessor(this));
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        wxApi.registerApp(getString(R.string.wx_app_id));
    }
}
