/*
 * Opens the Mine tab after login and checks how MineJavaFragment shows the user's info, the
 * banner, the activity list and the guide dialog, and where each click leads. The mine helper taps
 * the tab and waits until info has loaded, so every test starts from a filled screen. Clicks are
 * checked through the next started intent's url or tabName extra.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import cn.mivavio.fcb.activity.InviteCodeActivity;
import cn.mivavio.fcb.net.response.MineInfoResponse;
import cn.mivavio.fcb.ui.mine.MineJavaFragment;

// tall enough for the header and the activity list
@Config(qualifiers = "h2000dp")
public class MineTabTest extends AppTestBase {

    /**
     * Returns only after the info request has filled mine.info.
     */
    static MineJavaFragment mine(MainActivity main) {
        MainScreenTest.tap(main, R.id.main_ll_tab1);
        MineJavaFragment mine = (MineJavaFragment) MainScreenTest.shown(main, MineJavaFragment.class);
        waitFor(() -> mine.info != null);
        return mine;
    }

    @Test
    public void showsTheUsersInfoAndRefusalsGoToNetActionHelper() throws Exception {
        MineJavaFragment mine = mine(loginToMain().get());
        assertEquals("我的ID：100001", mine.userIdText.getText().toString());
        assertEquals("填写邀请码>>", mine.teacherCodeText.getText().toString());
        assertEquals("0.30", mine.balanceText.getText().toString());
        assertEquals("邀请好友", mine.leftActDesText.getText().toString());
        assertEquals(View.VISIBLE, mine.welfareIcon.getVisibility());
        // reloaded info keeps one welfare shake running
        Class<?> animations = Class.forName("android.animation.AnimationHandler");
        mine.applyInfo();
        int shaking = ReflectionHelpers.callStaticMethod(animations, "getAnimationCount");
        mine.applyInfo();
        assertEquals(shaking, (int) ReflectionHelpers.callStaticMethod(animations, "getAnimationCount"));
        assertEquals(View.VISIBLE, mine.bannerCard.getVisibility());
        // The server data has one banner image, so the banner holds a single item.
        assertEquals(1, mine.banner.getItemCount());
        // The list is expected to show two rows, and the second one carries the new marker.
        waitFor(() -> mine.recyclerView.getChildCount() == 2);
        assertEquals(View.VISIBLE, mine.recyclerView.getChildAt(1).findViewById(R.id.mine_info_new_icon).getVisibility());

        // After server is called again, the next info request is expected to be refused with the
        // login toast.
        server(data -> { });
        mine.requestMineInfo();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bannerAutoPlaysOnlyWithMoreThanOneImage() {
        MineJavaFragment mine = mine(loginToMain().get());
        // With two images the banner auto-plays, so three seconds of main-looper time move it to
        // item 1.
        mine.setupBanner(new Gson().fromJson("[{image:'a'},{image:'b'}]", new TypeToken<List<MineInfoResponse.BannerBean>>() { }.getType()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, mine.banner.getCurrentItem());
    }

    @Test
    public void clicksOpenTheirPagesAndTabs() {
        MineJavaFragment mine = mine(loginToMain().get());
        waitFor(() -> mine.recyclerView.getChildCount() == 2);
        // Views and pages pair by index; the banner's first image and the second list row open the
        // same food page as the top icon.
        View[] views = {mine.signLayout, mine.withdrawText, mine.studentsLayout, mine.rewardLayout, mine.rightIconTop, mine.leftIconTop,
                mine.topIcon, ((ViewGroup) mine.banner.getChildAt(0)).getChildAt(0), mine.recyclerView.getChildAt(1)};
        String[] pages = {"sign", "withdraw", "students", "reward", "withdraw_history", "about", "food", "food", "food"};
        for (int i = 0; i < views.length; i++) {
            views[i].performClick();
            assertEquals(server.getHost() + "/page/" + pages[i], nextStarted().getStringExtra("url"));
        }
        // The two activity cards switch tabs through tabName instead of opening pages.
        mine.leftActLayout.performClick();
        assertEquals("main/tabs/shoutu", nextStarted().getStringExtra("tabName"));
        mine.rightActLayout.performClick();
        assertEquals("main/tabs/zhuanfa", nextStarted().getStringExtra("tabName"));
    }

    @Test
    public void boundInviteCodeShowsTheMaster() {
        ActivityController<MainActivity> main = loginToMain();
        MineJavaFragment mine = mine(main.get());
        mine.teacherCodeText.performClick();
        Intent start = nextStarted();
        assertEquals(InviteCodeActivity.class.getName(), start.getComponent().getClassName());
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, start).setup().get();
        ((EditText) invite.findViewById(R.id.invite_code_edit)).setText("888888");
        invite.findViewById(R.id.invite_code_submit).performClick();
        waitFor(invite::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the main activity reloads the info, which now shows the bound code.
        main.pause().resume();
        waitFor(() -> mine.teacherCodeText.getText().toString().equals("师傅ID：888888"));
        mine.teacherCodeText.performClick();
        // Once a master is bound, tapping the code text starts nothing.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void guideDialogShowsTheUserCenterPictureAndClosesOnTap() {
        MineJavaFragment mine = mine(loginToMain().get());
        // The guide dialog sits in the fragment's child manager under mineGuideDialog and is
        // already showing once info has loaded.
        DialogFragment guide = (DialogFragment) mine.getChildFragmentManager().findFragmentByTag("mineGuideDialog");
        assertTrue(guide.getDialog().isShowing());
        guide.getDialog().findViewById(R.id.mine_guide_image).performClick();
        waitFor(() -> mine.getChildFragmentManager().findFragmentByTag("mineGuideDialog") == null);
    }
}
