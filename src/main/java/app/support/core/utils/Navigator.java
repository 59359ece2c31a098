/*
 * Singleton that starts the app's screens from an activity or fragment. Most methods return
 * silently on a null activity. The web methods also return silently on a url that is empty or the
 * literal string "null". openRightIconPage, openLeftIconPage and openFoodPage build a url and
 * delegate to openWebPage, so they share its checks. openLogin and openJumpUrl finish the calling
 * activity after starting the next screen, while the other methods leave it on the back stack.
 */
package app.support.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.mivavio.fcb.MainActivity;
import cn.mivavio.fcb.activity.ChannelEditActivity;
import cn.mivavio.fcb.activity.InviteCodeActivity;
import cn.mivavio.fcb.activity.WebPageActivity;
import cn.mivavio.fcb.activity.WelcomeActivity;
import cn.mivavio.fcb.net.AppUrl;

/**
 * 页面跳转
 */
public class Navigator {
    private static final Navigator INSTANCE = new Navigator();

    public static Navigator getInstance() {
        return INSTANCE;
    }

    private Navigator() {
    }

    /**
     * 主页面
     */
    public void openMain(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * 回到启动页重新登录
     */
    public void openLogin(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // CLEAR_TOP drops any activities stacked above an existing WelcomeActivity. Finishing the
        // caller afterwards also removes the current page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 登录时服务器要求跳转的网页, 关闭当前页
     */
    public void openJumpUrl(Activity activity, String url) {
        if (activity == null || isEmptyUrl(url)) return;
        WebPageActivity.start(activity, url);
        // The caller is finished, so going back from the web page does not return to it.
        activity.finish();
    }

    /**
     * 网页
     */
    public void openWebPage(Activity activity, String url) {
        if (activity == null || isEmptyUrl(url)) return;
        WebPageActivity.start(activity, url);
    }

    /**
     * 填写邀请码
     */
    public void openInviteCodePage(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, InviteCodeActivity.class));
    }

    /**
     * 右上角: 提现记录
     */
    public void openRightIconPage(Activity activity) {
        openWebPage(activity, AppConfig.getWithdrawHistoryUrl());
    }

    /**
     * 左上角: 关于我们
     */
    public void openLeftIconPage(Activity activity) {
        openWebPage(activity, AppConfig.getAboutUsUrl());
    }

    /**
     * 美食页面
     */
    public void openFoodPage(Activity activity) {
        // The url is built at call time from AppUrl's host and path, then passes through
        // openWebPage's empty and "null" checks.
        openWebPage(activity, AppUrl.getHOST() + AppUrl.FOOD_PAGE);
    }

    /**
     * 切换主页面的Tab, route如 "main/tabs/shoutu"
     */
    public void openRoute(Activity activity, String route, boolean clearTop) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tabName", route);
        // SINGLE_TOP reuses MainActivity when it is already on top and delivers the tabName extra
        // to that instance. With clearTop, activities above an existing MainActivity are removed
        // first, so the intent reaches it.
        intent.addFlags(clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                : Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 频道编辑, 结果回到fragment的onActivityResult
     */
    public void startForResult(Fragment fragment, int requestCode) {
        // The fragment must be attached, because requireContext throws otherwise. The result
        // returns to this fragment's onActivityResult with requestCode.
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ChannelEditActivity.class), requestCode);
    }

    private static boolean isEmptyUrl(String url) {
        // null, the empty string and the four-letter string "null" all count as empty, so
        // openWebPage ignores all three.
        return TextUtils.isEmpty(url) || "null".equals(url);
    }
}
