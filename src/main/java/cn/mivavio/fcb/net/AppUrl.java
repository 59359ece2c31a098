/*
 * Endpoint paths for every request, plus the host resolver. Each path starts with a slash and is
 * appended to getHOST() by NetActionHelper.post, so a host value ending in a slash would produce a
 * double slash.
 */
package cn.mivavio.fcb.net;

import android.app.Application;

import com.zenreren.libcommon.AppGlobals;

import cn.mivavio.fcb.R;

/**
 * 接口地址
 */
public class AppUrl {
    //版本检查
    public static final String APP_CHECK_VERSION = "/app/checkVersion";
    //用户登录
    public static final String APP_LOGIN_URL = "/app/login";
    //任务弹框
    public static final String APP_USER_POPS_URL = "/app/userPops";
    //个人中心
    public static final String APP_MINE_INFO = "/app/mineInfo";
    //转发页顶部功能
    public static final String ZF_FUNCTION = "/zf/topFunctions";
    //新用户规则
    public static final String NEW_USER_RULE = "/zf/newUserRule";
    //文章频道
    public static final String ARTICLE_TYPES = "/article/types";
    //频道文章列表
    public static final String ARTICLE_LIST = "/article/list";
    //热帖列表
    public static final String HOT_LIST = "/article/hotList";
    //分享列表
    public static final String SHARE_LIST = "/article/shareList";
    //收藏列表
    public static final String COLLECT_LIST = "/article/collectList";
    //我的上传列表
    public static final String MY_UPLOAD_LIST = "/article/myUploadList";
    //上传文章
    public static final String UPLOAD_ARTICLE = "/article/upload";
    //文章的分享内容
    public static final String SHARE_CONTENT = "/share/content";
    //收徒信息
    public static final String INVITE_INFO = "/user/inviteInfo";
    //填写邀请码
    public static final String BIND_INVITE_CODE = "/user/bindInviteCode";
    //美食页面
    public static final String FOOD_PAGE = "/page/food";

    /**
     * 服务器地址: 设置(SharedPreferences "app_config" 的 host)优先, 否则为 R.string.app_host
     */
    public static String getHOST() {
        // Needs AppGlobals to hold the Application before the first request.
        Application app = AppGlobals.getApplication();
        // Read on every call, so changing the "host" entry in "app_config" redirects the next
        // request without a restart. Mode 0 is MODE_PRIVATE, and the string resource is used only
        // when no entry exists.
        return app.getSharedPreferences("app_config", 0).getString("host", app.getString(R.string.app_host));
    }
}
