/*
 * Robolectric tests of the ZFFragment screen reached after loginToMain: titles and selection of
 * its sub-tabs, which sub-tab shows after the activity is recreated, the article lists of the
 * sub-tabs, the upload form, the new-user rule dialog, and a click on an item that was already
 * shared. Each test gets the fragment through zf(...) and a sub-tab's list through list(...). Both
 * wait on waitFor until views and data are there, so the asserts run only after the answers have
 * arrived. Tests that need other server data call server(...) with an edit of the JSON, either
 * before login or before requestNewUserRule is called again.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.mivavio.fcb.adapter.ArtListShareAdapter;
import cn.mivavio.fcb.dialog.NewUserRuleDialog;
import cn.mivavio.fcb.fragment.ArticleListFragment;
import cn.mivavio.fcb.fragment.UploadFragment;
import cn.mivavio.fcb.fragment.ZFFragment;
import cn.mivavio.fcb.model.ArticleModel;

public class ZFTabTest extends AppTestBase {

    /**
     * Logs in through the base class, then waits for the ZFFragment of the MainActivity that was
     * started.
     */
    ZFFragment zf() {
        return zf(loginToMain().get());
    }

    static ZFFragment zf(MainActivity main) {
        // The fragment is found by its class name used as tag. The wait needs listText to be bound
        // and the rule icon to be visible; as the last test shows, that icon follows the new-user
        // rule answer.
        ZFFragment zf = (ZFFragment) main.getSupportFragmentManager().findFragmentByTag(ZFFragment.class.getName());
        waitFor(() -> zf.listText != null && zf.ruleImage.getVisibility() == View.VISIBLE);
        return zf;
    }

    /**
     * tab is an index into zf.fragments. The wait needs the list to be shown and to hold at least
     * one article, so this helper never returns for a list that stays empty.
     */
    static ArticleListFragment list(ZFFragment zf, int tab) {
        ArticleListFragment list = (ArticleListFragment) zf.fragments.get(tab);
        waitFor(() -> list.adapter != null && list.isVisible() && !list.adapter.getData().isEmpty());
        return list;
    }

    /**
     * The test treats a title as selected only when its size is exactly 18; any other size counts
     * as not selected.
     */
    static boolean selected(TextView text) {
        return text.getTextSize() == 18f;
    }

    @Test
    public void topFunctionsSetTitlesAndSubTabsSelect() {
        ZFFragment zf = zf();
        assertEquals("文章列表", zf.listText.getText().toString());
        assertEquals("已分享", zf.shareText.getText().toString());
        assertTrue(selected(zf.listText));
        // At start, sub-tab 0 is shown and its title is selected.
        assertTrue(zf.fragments.get(0).isVisible());

        // The hot title maps to index 1. Its indicator becomes visible while sub-tab 0 and its
        // indicator are hidden.
        zf.hotLayout.performClick();
        waitFor(() -> zf.fragments.get(1).isVisible());
        assertTrue(selected(zf.hotText));
        assertFalse(selected(zf.listText));
        assertEquals(View.VISIBLE, zf.hotIndicator.getVisibility());
        assertEquals(View.GONE, zf.listIndicator.getVisibility());
        assertFalse(zf.fragments.get(0).isVisible());
    }

    @Test
    public void recreatedScreenReusesItsRestoredSubTabs() {
        ActivityController<MainActivity> main = loginToMain();
        ZFFragment zf = zf(main.get());
        zf.hotLayout.performClick();
        waitFor(() -> zf.fragments.get(1).isVisible());
        // recreate() rebuilds MainActivity, so restored is a new ZFFragment instance. It shows
        // sub-tab 0 again rather than the hot tab that was picked before.
        ZFFragment restored = zf(main.recreate().get());
        waitFor(() -> restored.fragments.get(0).isVisible());
        // Exactly two child fragments after the restore means the restored sub-tabs are reused and
        // not added again beside new ones.
        assertEquals(2, restored.getChildFragmentManager().getFragments().size());
        assertFalse(restored.fragments.get(1).isVisible());
    }

    @Test
    public void fewerThanSixTopFunctionsKeepTheDefaults() throws Exception {
        // Before login, the sixth entry is dropped from the server's topFunctions. The list title
        // then keeps its default text and stays selected.
        server(data -> data.getAsJsonArray("topFunctions").remove(5));
        ZFFragment zf = zf();
        assertEquals("转发列表", zf.listText.getText().toString());
        assertTrue(selected(zf.listText));
    }

    @Test
    public void hotAndCollectListsShowTheServersArticles() {
        ZFFragment zf = zf();
        zf.hotLayout.performClick();
        // Index 1 is the hot list and index 3 the collect list. The count of 3 and the id a1 come
        // from the server's data.
        assertEquals(3, list(zf, 1).adapter.getData().size());
        zf.storeLayout.performClick();
        assertEquals("a1", list(zf, 3).adapter.getData().get(0).getArtId());
    }

    @Test
    public void uploadedLinkIsListedUnderReview() {
        ZFFragment zf = zf();
        zf.uploadLayout.performClick();
        // Index 5 is the upload form. Its views exist only after it has been shown, hence the wait
        // on urlEdit.
        UploadFragment upload = (UploadFragment) zf.fragments.get(5);
        waitFor(() -> upload.urlEdit != null);
        // An empty submit must first end in the missing-link toast. After that a real link is
        // submitted and gives the pending-review toast.
        upload.submitButton.performClick();
        waitFor(() -> "请输入文章链接".equals(ShadowToast.getTextOfLatestToast()));
        upload.urlEdit.setText("https://mp.weixin.qq.com/s/fcb");
        upload.submitButton.performClick();
        waitFor(() -> "提交成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));

        // Index 4 lists the user's uploads. The single upload from above must show the status text
        // for pending review.
        zf.uploadListLayout.performClick();
        RecyclerView recycler = list(zf, 4).recyclerView;
        waitFor(() -> recycler.getChildCount() == 1);
        assertEquals("审核中", ((TextView) recycler.getChildAt(0).findViewById(R.id.open_status)).getText().toString());
    }

    @Test
    public void newUserRuleIconOpensTheRule() throws Exception {
        ZFFragment zf = zf();
        zf.ruleImage.performClick();
        waitFor(() -> zf.getChildFragmentManager().findFragmentByTag("newUserRuleDialog") != null);
        NewUserRuleDialog dialog = (NewUserRuleDialog) zf.getChildFragmentManager().findFragmentByTag("newUserRuleDialog");
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.rule_content)).getText().toString().startsWith("1. 分享文章到微信"));

        // With isShowRule set to 0 in the data, asking for the rule again must hide the icon.
        server(data -> data.getAsJsonObject("newUserRule").addProperty("isShowRule", 0));
        zf.requestNewUserRule();
        waitFor(() -> zf.ruleImage.getVisibility() == View.GONE);
    }

    @Test
    public void sharedArticleThatCannotBeClickedOnlyToasts() {
        // No login or server is needed here: a bare FragmentActivity hosts a RecyclerView whose
        // adapter holds one item parsed from JSON, with canClick '0'.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleModel item = new Gson().fromJson("{artId:'a9',imageUrl:['x'],shareText:'已分享过',canClick:'0',shareTarget:'wx'}", ArticleModel.class);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new ArtListShareAdapter(activity, R.layout.item_article, Collections.singletonList(item)));
        activity.setContentView(recycler);
        waitFor(() -> recycler.getChildCount() == 1);
        // A click on that row must only toast the item's shareText.
        recycler.getChildAt(0).findViewById(R.id.click_ll).performClick();
        assertEquals("已分享过", ShadowToast.getTextOfLatestToast());
    }
}
