/*
 * Drives MainActivity after a full login through loginToMain. It checks tab switching by tap and
 * by route, state after recreate, double back to exit, the stored list of installed share
 * packages, the chain of task popups and the invite tab's WeChat shares. MineTabTest reuses the
 * static helpers shown and tap, which find fragments by their class-name tag and click tabs on the
 * main looper.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.support.core.utils.AppConfig;
import cn.mivavio.fcb.activity.WebPageActivity;
import cn.mivavio.fcb.dialog.TaskUserPopDialog;
import cn.mivavio.fcb.fragment.ZFFragment;
import cn.mivavio.fcb.ui.mine.MineJavaFragment;
import cn.mivavio.fcb.ui.shoutu.ShouTuFragment;

public class MainScreenTest extends AppTestBase {

    /**
     * Fragments are tagged with their class name; the assertion fails unless the fragment exists
     * and is not hidden.
     */
    static Fragment shown(MainActivity main, Class<?> type) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertTrue(fragment != null && !fragment.isHidden());
        return fragment;
    }

    static void tap(MainActivity main, int id) {
        // Lets a second of main-looper time pass before clicking, then runs the tasks the click
        // posts, so the tab switch is done when this returns.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchSurviveRecreateAndRefreshOnSecondTap() {
        ActivityController<MainActivity> controller = loginToMain();
        shown(controller.get(), ZFFragment.class);
        tap(controller.get(), R.id.main_ll_tab1);
        shown(controller.get(), MineJavaFragment.class);
        // The selected tab's label turns 0xFF333333 and its icon becomes the selected mipmap.
        assertEquals(0xFF333333, ((TextView) view(controller.get(), R.id.main_text_tab1)).getCurrentTextColor());
        assertEquals(R.mipmap.ic_tab_mine_selected, shadowOf(((ImageView) view(controller.get(), R.id.main_image_tab1)).getDrawable()).getCreatedFromResId());

        // After recreate, the Mine tab must still be the visible one.
        MainActivity main = controller.recreate().get();
        MineJavaFragment mine = (MineJavaFragment) shown(main, MineJavaFragment.class);
        waitFor(() -> mine.info != null);
        // Clearing info and tapping the already selected tab must load it again; this is the
        // refresh on a second tap.
        mine.info = null;
        tap(main, R.id.main_ll_tab1);
        waitFor(() -> mine.info != null);
    }

    @Test
    public void routesSwitchTabs() {
        ActivityController<MainActivity> controller = loginToMain();
        String[][] routes = {{"main/tabs/shoutu", ShouTuFragment.class.getName()}, {"main/tabs/mine", MineJavaFragment.class.getName()},
                {"main/tabs/zhuanfa", ZFFragment.class.getName()}};
        for (String[] route : routes) {
            // Each route arrives as a tabName extra on a new intent, and idling the looper applies
            // the switch.
            controller.newIntent(new Intent().putExtra("tabName", route[0]));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag(route[1]);
            assertTrue(route[0], fragment != null && !fragment.isHidden());
        }
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = loginToMain().get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A second press right after the toast is expected to exit.
        expectExit(main::onBackPressed);
    }

    @Test
    public void keepsOnlyInstalledSharePackages() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Only com.tencent.mm is installed, so after login it is the single package kept.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        SharedPreferences config = app().getSharedPreferences("app_config", 0);
        loginToMain();
        assertEquals("com.tencent.mm", config.getString("installed_share_package_name", null));

        // A saved value that is not valid cipher text leaves the kept list empty on the next
        // start.
        AppConfig.savePackageName("not a cipher");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", config.getString("installed_share_package_name", null));
    }

    @Test
    public void taskPopupsShowOneAfterAnother() {
        MainActivity main = loginToMain().get();
        // Popups reuse the tag mTaskUserPopDialog, so the later wait tells them apart by instance.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog") != null);
        TaskUserPopDialog first = (TaskUserPopDialog) main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog");
        assertEquals("每日签到", ((TextView) first.getDialog().findViewById(R.id.pop_title)).getText().toString());
        // Going from the first popup opens its page in WebPageActivity, and then the next popup
        // shows.
        first.getDialog().findViewById(R.id.pop_go).performClick();
        Intent web = nextStarted();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getHost() + "/page/sign", web.getStringExtra("url"));

        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog") != first
                && main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog") != null);
        TaskUserPopDialog second = (TaskUserPopDialog) main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog");
        assertNotSame(first, second);
        assertEquals("新手任务", ((TextView) second.getDialog().findViewById(R.id.pop_title)).getText().toString());
        // Closing the second popup leaves no popup with that tag.
        second.getDialog().findViewById(R.id.pop_close).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mTaskUserPopDialog") == null);
    }

    @Test
    public void shoutuShowsInviteCodeAndSharesItsQrCode() {
        // recordWeChat returns the list that WeChat requests are expected to land in.
        List<BaseReq> sent = recordWeChat();
        MainActivity main = loginToMain().get();
        tap(main, R.id.main_ll_tab3);
        ShouTuFragment shoutu = (ShouTuFragment) shown(main, ShouTuFragment.class);
        TextView code = shoutu.getView().findViewById(R.id.shoutu_code);
        waitFor(() -> code.getText().toString().equals("我的邀请码：100001"));
        assertNotNull(((ImageView) shoutu.getView().findViewById(R.id.shoutu_qr)).getDrawable());

        // Timeline sharing goes through the WeChat SDK as an image message.
        shoutu.getView().findViewById(R.id.shoutu_share_timeline).performClick();
        waitFor(() -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);

        // Friend sharing instead starts WeChat's share activity, with the QR image saved under
        // files/camera and exposed through the file provider.
        shoutu.getView().findViewById(R.id.shoutu_share_friend).performClick();
        Intent share = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("content://cn.mivavio.fcb.ykkd_file_provider/files/camera/shareImg.jpg",
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
    }
}
