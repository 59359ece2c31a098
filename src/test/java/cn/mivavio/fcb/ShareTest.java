/*
 * Shares articles from the channel pages and from the share page dialog, then checks what reaches
 * the WeChat SDK or the system. WeChat requests collect in sent, which next() drains in order, and
 * system shares are read from started intents. The last test calls ShareWxUtils directly to check
 * bitmap loading, the 32768-byte limit on images and transaction names.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.share.wechat.ShareWxUtils;
import cn.mivavio.fcb.fragment.ArticleListFragment;
import cn.mivavio.fcb.fragment.ZFFragment;
import cn.mivavio.fcb.ui.zhuanfa.ZhuanFaFragment;

@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestBase {
    /**
     * A field initialiser, so recording is in place before any test body runs.
     */
    List<BaseReq> sent = recordWeChat();

    /** Taps the share button of an article of a channel page. */
    static void share(ZhuanFaFragment channels, int page, int item) {
        RecyclerView list = ChannelsTest.page(channels, page).recyclerView;
        waitFor(() -> list.getChildCount() > item);
        list.getChildAt(item).findViewById(R.id.click_ll).performClick();
    }

    /**
     * Waits for the oldest captured request and removes it, so successive calls return requests in
     * the order they were sent.
     */
    SendMessageToWX.Req next() {
        waitFor(() -> !sent.isEmpty());
        return (SendMessageToWX.Req) sent.remove(0);
    }

    @Test
    public void channelTargetSharesToAWeChatChatAndIsListedAsShared() {
        MainActivity main = loginToMain().get();
        ZhuanFaFragment channels = ChannelsTest.channels(main);
        share(channels, 0, 0);
        SendMessageToWX.Req req = next();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("今年最值得一看的十部纪录片", req.message.title);
        assertEquals(server.getHost() + "/page/article?id=a1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail must exist and stay under 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length < 32768);

        ChannelsTest.title(channels, 1).performClick();
        // The second article on the second channel is a mini program, so its request carries the
        // mini program id instead of a web page.
        share(channels, 1, 1);
        assertEquals("gh_stub0001", ((WXMiniProgramObject) next().message.mediaObject).userName);

        ZFFragment zf = (ZFFragment) main.getSupportFragmentManager().findFragmentByTag(ZFFragment.class.getName());
        zf.shareLayout.performClick();
        // The share tab shows the third of zf.fragments, the shared list; its second row is the
        // article just shared, dated today.
        ArticleListFragment shares = (ArticleListFragment) zf.fragments.get(2);
        waitFor(() -> shares.recyclerView != null && shares.recyclerView.getChildCount() == 2);
        RecyclerView shared = shares.recyclerView;
        assertEquals(LocalDate.now().toString(), ((TextView) shared.getChildAt(1).findViewById(R.id.share_date)).getText().toString());
    }

    @Test
    public void sharePageChoicesReachWeChatOrTheSystemShare() {
        MainActivity main = loginToMain().get();
        ZhuanFaFragment channels = ChannelsTest.channels(main);
        int[] choices = {R.id.share_wx_timeline, R.id.share_wx_timeline_image, R.id.share_system_text,
                R.id.share_system_image, R.id.share_system_image_pyq};
        for (int choice : choices) {
            // Each round shares the same article and picks one option; waiting for the dialog to
            // go away keeps the rounds from overlapping.
            share(channels, 0, 1);
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("sharePage") != null);
            DialogFragment page = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sharePage");
            waitFor(() -> page.getDialog() != null);
            page.getDialog().findViewById(choice).performClick();
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("sharePage") == null);
        }
        // The two WeChat options arrive in option order: first the web page to the timeline, then
        // the image to the timeline.
        SendMessageToWX.Req timeline = next();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertTrue(timeline.message.mediaObject instanceof WXWebpageObject);
        SendMessageToWX.Req image = next();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        // the image shares start once their picture has loaded, so the three come in any order
        Map<String, Intent> started = new HashMap<>();
        for (int n = 0; n < 3; n++) {
            Intent intent = nextStarted();
            // Intents with a component are keyed by class name, and the chooser by its action.
            started.put(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName(), intent);
        }
        Intent chooser = started.get(Intent.ACTION_CHOOSER);
        // The text share joins the title and the article URL with a space.
        assertEquals("退休金又涨了，看看你能拿多少 " + server.getHost() + "/page/article?id=a2",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        for (String ui : new String[]{"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI"}) {
            assertEquals("content://cn.mivavio.fcb.ykkd_file_provider/files/camera/shareImg.jpg",
                    started.get(ui).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
    }

    @Test
    public void wechatUtilsLoadCompressAndNameTransactions() {
        assertNotNull(ShareWxUtils.INSTANCE.loadBitmap(server.getHost() + "/img/a1.png"));
        // A path the server does not serve gives null.
        assertNull(ShareWxUtils.INSTANCE.loadBitmap(server.getHost() + "/nothing"));
        int thumb = ShareWxUtils.INSTANCE.loadThumbBytes(server.getHost() + "/img/a1.png").length;
        assertTrue(thumb > 0 && thumb < 32768);

        // Random opaque pixels from a fixed seed make a picture that compresses badly, yet the
        // result must still fit under 32768 bytes.
        int[] noise = new int[1000 * 1000];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) noise[i] = random.nextInt() | 0xFF000000;
        Bitmap big = Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888);
        assertTrue(ShareWxUtils.INSTANCE.compressBitmap(big, false).length < 32768);

        String first = ShareWxUtils.INSTANCE.buildTransaction("img");
        assertTrue(first.startsWith("img"));
        // Two calls with the same prefix must give different names.
        assertNotEquals(first, ShareWxUtils.INSTANCE.buildTransaction("img"));
    }
}
