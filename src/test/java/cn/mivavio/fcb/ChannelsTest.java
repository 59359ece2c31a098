/*
 * Checks the channel tabs of the main screen against the sample data that StubServer serves.
 * Titles and pages must stay in step when a tab is clicked, swiped or jumped to by event. Editing
 * channels must change the tabs and be saved for the next launch. The article list guide must
 * appear and disappear on its events. The helpers wait on the main looper because list data and
 * navigators appear only after HTTP answers arrive.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.mivavio.fcb.activity.ChannelEditActivity;
import cn.mivavio.fcb.adapter.ArtListHotAdapter;
import cn.mivavio.fcb.adapter.ArtListShareAdapter;
import cn.mivavio.fcb.adapter.TabFragmentPageAdapter;
import cn.mivavio.fcb.fragment.ZFFragment;
import cn.mivavio.fcb.model.event.EventCancelGuideShow;
import cn.mivavio.fcb.model.event.EventClickChannelJump;
import cn.mivavio.fcb.model.event.EventGuideShow;
import cn.mivavio.fcb.ui.content.ArticleFragmentContent;
import cn.mivavio.fcb.ui.zhuanfa.ZhuanFaFragment;
import cn.mivavio.fcb.ui.zhuanfa.ZhuanFaViewModel;

import com.zenreren.libcommon.utils.JkEventBus;

public class ChannelsTest extends AppTestBase {

    /**
     * Finds the ZFFragment by its class-name tag, then waits until its first child has a view and
     * the tab navigator exists.
     */
    static ZhuanFaFragment channels(MainActivity main) {
        ZFFragment zf = (ZFFragment) main.getSupportFragmentManager().findFragmentByTag(ZFFragment.class.getName());
        waitFor(() -> zf.fragments.get(0).getView() != null);
        ZhuanFaFragment channels = (ZhuanFaFragment) zf.fragments.get(0);
        waitFor(() -> channels.getMagicIndicator().getNavigator() != null);
        return channels;
    }

    static TextView title(ZhuanFaFragment channels, int index) {
        // Each pager title is a TextView, so its text and color show which tab is selected.
        return (TextView) ((CommonNavigator) channels.getMagicIndicator().getNavigator()).getPagerTitleView(index);
    }

    static ArticleFragmentContent page(ZhuanFaFragment channels, int index) {
        // Waits until the page's list holds at least one article, so that assertions on adapter
        // data see loaded content.
        ArticleFragmentContent page = (ArticleFragmentContent) ((TabFragmentPageAdapter) channels.getBinding().viewPager.getAdapter()).getFragment(index);
        waitFor(() -> page.adapter != null && page.adapter.getData().size() > 0);
        return page;
    }

    @Test
    public void channelTitlesAndPagesFollowEachOther() {
        ZhuanFaFragment channels = channels(loginToMain().get());
        // Three channels are expected, and the second one must be titled 健康.
        assertEquals(3, channels.getBinding().viewPager.getAdapter().getCount());
        assertEquals("健康", title(channels, 1).getText().toString());
        assertTrue(page(channels, 0).adapter instanceof ArtListHotAdapter);
        assertEquals("a1", page(channels, 0).adapter.getData().get(0).getArtId());

        title(channels, 1).performClick();
        // The selected title turns 0xFF000000 and the others 0xFF999999. Waiting on the color
        // makes sure the click has been handled before the pager and type id are checked.
        waitFor(() -> title(channels, 1).getCurrentTextColor() == 0xFF000000);
        assertEquals(1, channels.getBinding().viewPager.getCurrentItem());
        assertEquals(2, channels.getCurrentTypeId());
        assertEquals(0xFF999999, title(channels, 0).getCurrentTextColor());
        assertTrue(page(channels, 1).adapter instanceof ArtListShareAdapter);

        // Swiping the pager must update the title colors and the current type id as well.
        channels.getBinding().viewPager.setCurrentItem(2);
        waitFor(() -> title(channels, 2).getCurrentTextColor() == 0xFF000000);
        assertEquals(3, channels.getCurrentTypeId());

        // Jumping to channel id 1 must bring the pager back to the first page.
        JkEventBus.get().postEvent(new EventClickChannelJump(1));
        waitFor(() -> channels.getBinding().viewPager.getCurrentItem() == 0);
    }

    @Test
    public void editedChannelsAreSavedShownAndUsedNextTime() {
        MainActivity main = loginToMain().get();
        ZhuanFaFragment channels = channels(main);
        channels.getBinding().ivChannelEdit.performClick();
        Intent start = nextStarted();
        Activity edit = Robolectric.buildActivity(ChannelEditActivity.class, start).setup().get();
        ViewGroup mine = edit.findViewById(R.id.channel_mine_list);
        // Removes the first of the three chosen channels by tapping it, then leaves so that the
        // edit screen sets its result.
        waitFor(() -> mine.getChildCount() == 3);
        mine.getChildAt(0).performClick();
        edit.onBackPressed();
        // The edit screen's result intent is handed to the main activity by hand.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        waitFor(() -> channels.getBinding().viewPager.getAdapter().getCount() == 2);
        assertEquals("健康", title(channels, 0).getText().toString());
        // The removed channel 推荐 must be saved as the first of the types available to add.
        assertEquals("推荐", ZhuanFaViewModel.savedAddTypes(app()).getTypes().get(0).getTypename());
        // A fresh MainActivity must read the saved choice and show two pages.
        assertEquals(2, channels(Robolectric.buildActivity(MainActivity.class).setup().get()).getBinding().viewPager.getAdapter().getCount());
    }

    @Test
    public void guideShowsOverTheArticleListUntilCancelled() {
        ZhuanFaFragment channels = channels(loginToMain().get());
        ArticleFragmentContent page = page(channels, 0);
        // Page 0 is the visible one, so showGuide can add the layer. Finding the listener child
        // fragment proves the lifecycle hook was installed.
        JkEventBus.get().postEvent(new EventGuideShow(2));
        waitFor(() -> page.getView().findViewById(R.id.guide_layer) != null);
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("listener_fragment"));
        JkEventBus.get().postEvent(new EventCancelGuideShow());
        waitFor(() -> page.getView().findViewById(R.id.guide_layer) == null);
    }
}
