/*
 * Calls library code directly, without the app's screens. It covers QR generation, checked by
 * decoding with ZXing; JkHttpProcessor requests against a local JDK HttpServer; JkEventBus
 * delivery; the guide library's listener fragments; the scaling pager title; and AppGlobals'
 * application lookup. Asynchronous results go into the shared seen list, and the test waits with
 * AppTestBase.waitFor before it sends the next request.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.app.hubert.guide.lifecycle.FragmentLifecycle;
import com.app.hubert.guide.lifecycle.ListenerFragment;
import com.app.hubert.guide.lifecycle.V4ListenerFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkQRCodeUtil;
import com.zenreren.libcommon.widget.ScaleTransitionPagerTitleView;
import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import cn.mivavio.fcb.net.response.BaseResponse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    /**
     * Callbacks append here while the test thread polls the list, hence the synchronized wrapper;
     * entries keep arrival order, which the count-based waits rely on.
     */
    final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * Copies every pixel as ARGB into one array, with a row stride equal to the width, and passes
     * it to ZXing's QR reader through a hybrid binarizer; the reader throws if it finds no code.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrCodesDecodeBackToTheirContent() throws Exception {
        Bitmap plain = JkQRCodeUtil.createQRCodeBitmap("http://127.0.0.1/page/invite?code=100001", 300, 300);
        assertEquals(300, plain.getWidth());
        assertEquals("http://127.0.0.1/page/invite?code=100001", decode(plain));
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.YELLOW);
        // the logo (two fifths of the side, as its comment says) sits over the middle of the code
        Bitmap withLogo = JkQRCodeUtil.createQRCodeBitmapWithLogo("邀请码100001", 400, 400, logo);
        // Point 200,200 is the centre of the 400 square, so it must have the logo's colour; point
        // 30,30 near the top-left corner must be black.
        assertEquals(Color.YELLOW, withLogo.getPixel(200, 200));
        assertEquals(Color.BLACK, withLogo.getPixel(30, 30));
        // Empty content and a negative width both give null rather than a bitmap.
        assertNull(JkQRCodeUtil.createQRCodeBitmap("", 300, 300));
        assertNull(JkQRCodeUtil.createQRCodeBitmapWithLogo("x", -1, 300, logo));
    }

    /**
     * Turns each result into a string: success carries the body, failure only whether the message
     * begins with error:.
     */
    IJkHttpCallback record() {
        return new IJkHttpCallback() {
            public void onReqSuccess(String s) {
                seen.add("ok " + s);
            }

            public void onReqFailed(String e) {
                seen.add("failed " + e.startsWith("error:"));
            }
        };
    }

    @Test
    public void httpProcessorSendsThroughXUtils() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the method, the query, header h, the content type before any
        // semicolon, and the body (for multipart, only whether the uploaded text is present);
        // /json answers with a fixed JSON reply instead.
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // String.valueOf turns a missing header into the text null, which the GET expectation
            // relies on.
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("h")
                    + " " + type.split(";")[0] + " " + (type.startsWith("multipart") ? body.contains("file-content") : body)).getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/json")) answer = "{ret_code:'1',msg:'m'}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        String host = "http://127.0.0.1:" + http.getAddress().getPort();
        JkHttpProcessor processor = JkHttpProcessor.getInstance();
        Map<String, String> headers = Collections.singletonMap("h", "1");
        processor.get(host + "/g", headers, Collections.singletonMap("q", "v"), record());
        AppTestBase.waitFor(() -> seen.size() == 1);
        // A map whose single key is empty is sent as a raw JSON body, as the expected
        // application/json entry shows.
        processor.post(host + "/p", headers, Collections.singletonMap("", "{\"a\":1}"), record());
        AppTestBase.waitFor(() -> seen.size() == 2);
        // An ordinary key-value pair goes out form-encoded.
        processor.post(host + "/p", headers, Collections.singletonMap("k", "v"), record());
        AppTestBase.waitFor(() -> seen.size() == 3);
        File file = File.createTempFile("upload", ".txt");
        java.nio.file.Files.writeString(file.toPath(), "file-content");
        WeakHashMap<String, File> files = new WeakHashMap<>();
        files.put("file", file);
        // postWithFile takes its headers and files as WeakHashMaps, so the headers are copied into
        // one.
        processor.postWithFile(host + "/f", new WeakHashMap<>(headers), files, record());
        AppTestBase.waitFor(() -> seen.size() == 4);
        // Trace of the first entry: GET, query q=v, header 1, content type null and an empty body,
        // hence the trailing space.
        assertEquals("ok GET q=v 1 null ", seen.get(0));
        assertEquals("ok POST null 1 application/json {\"a\":1}", seen.get(1));
        assertEquals("ok POST null 1 application/x-www-form-urlencoded k=v", seen.get(2));
        assertEquals("ok POST null 1 multipart/form-data true", seen.get(3));

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.txt");
        processor.download(host + "/d", target.getPath(), new IJkDownloadCallback() {
            public void downloadStart() {
                seen.add("start");
            }

            public void downloadWait() {
            }

            public void downloadLoading(long total, long current, boolean isDownloading) {
            }

            public void downloadSuccess(File f) {
                seen.add("saved " + f.length());
            }

            public void downloadError(String e) {
                seen.add("download failed");
            }
        });
        // Waits until the size reported to downloadSuccess equals the file on disk and that file
        // is non-empty.
        AppTestBase.waitFor(() -> seen.contains("saved " + target.length()) && target.length() > 0);
        assertTrue(seen.contains("start"));

        // JkHttpCallback parses the body into BaseResponse, so the lenient JSON from /json must
        // yield msg m.
        processor.post(host + "/json", headers, Collections.singletonMap("", "{}"), new JkHttpCallback<BaseResponse>() {
            public void onReqSuc(BaseResponse response) {
                seen.add("parsed " + response.getMsg());
            }

            public void onReqFail(String e) {
            }
        });
        AppTestBase.waitFor(() -> seen.contains("parsed m"));
        // Stopping the server makes the following GET, sent with null params, end in the failure
        // callback.
        http.stop(0);
        processor.get(host + "/g", headers, null, record());
        AppTestBase.waitFor(() -> seen.contains("failed true"));
    }

    /**
     * Has one subscriber method for String events and collects them in arrival order.
     */
    public static class Subscriber {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }

    @Test
    public void eventBusDeliversToRegisteredSubscribersOnly() {
        Subscriber subscriber = new Subscriber();
        JkEventBus.get().registerEvent(subscriber);
        // Registering the same subscriber twice must still deliver each event once, as the
        // expected list shows.
        JkEventBus.get().registerEvent(subscriber);
        JkEventBus.get().postEvent("a");
        // A sticky post also reaches a subscriber that is already registered.
        JkEventBus.get().postStickyEvent("b");
        JkEventBus.get().unRegisterEvent(subscriber);
        // Posted after unregistering, so c must not arrive.
        JkEventBus.get().postEvent("c");
        assertEquals(List.of("a", "b"), subscriber.got);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void listenerFragmentsForwardTheLifecycle() {
        // setup brings the activity to resumed, so the fragments added below start at once.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> calls = new ArrayList<>();
        FragmentLifecycle lifecycle = new FragmentLifecycle() {
            public void onStart() {
                calls.add("start");
            }

            public void onStop() {
                calls.add("stop");
            }

            public void onDestroyView() {
                calls.add("destroyView");
            }

            public void onDestroy() {
                calls.add("destroy");
            }
        };
        V4ListenerFragment v4 = new V4ListenerFragment();
        v4.setFragmentLifecycle(lifecycle);
        controller.get().getSupportFragmentManager().beginTransaction().add(v4, "v4").commitNow();
        ListenerFragment platform = new ListenerFragment();
        platform.setFragmentLifecycle(lifecycle);
        controller.get().getFragmentManager().beginTransaction().add(platform, "platform").commitNow();
        controller.pause().stop().destroy();
        // Each fragment reports start when added and stop when the activity stops; on destroy,
        // each reports destroyView then destroy, one fragment after the other.
        assertEquals(List.of("start", "start", "stop", "stop", "destroyView", "destroy", "destroyView", "destroy"), calls);
    }

    @Test
    public void scaleTitleScalesWithThePercent() {
        ScaleTransitionPagerTitleView title = new ScaleTransitionPagerTitleView(RuntimeEnvironment.getApplication());
        // Halfway into the selected state, the scale is expected to be 0.875; fully leaving gives
        // 0.85.
        title.onEnter(1, 3, 0.5f, true);
        assertEquals(0.875f, title.getScaleX(), 1e-6);
        title.onLeave(1, 3, 1f, true);
        assertEquals(0.85f, title.getScaleY(), 1e-6);
    }

    @Test
    public void appGlobalsFindTheRunningApplication() {
        // Clearing the cached field forces the lookup; both accessors must then return the
        // Robolectric application.
        AppGlobals.sApplication = null;
        assertSame(RuntimeEnvironment.getApplication(), AppGlobals.Companion.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), AppGlobals.getApplication());
    }
}
