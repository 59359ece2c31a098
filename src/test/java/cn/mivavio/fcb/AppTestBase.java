package cn.mivavio.fcb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.support.core.utils.PrivacyHelper;
import cn.mivavio.fcb.activity.WelcomeActivity;
import cn.mivavio.fcb.base.MyApplication;
import cn.mivavio.fcb.stub.StubServer;

/**
 * The app against the server stand-in started on a free port, with the host setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Every test starts with the unedited sample data.
        server(data -> { });
        // FileProvider caches its roots statically: forget those of the previous test's data folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** (Re)starts the stand-in on the sample data changed by edit. */
    protected void server(Consumer<JsonObject> edit) throws IOException {
        // The old instance is stopped first, so only one holds a port.
        if (server != null) server.stop();
        JsonObject data = new Gson().fromJson(Files.readString(new File("stubs/server/data.json").toPath()), JsonObject.class);
        edit.accept(data);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port.
        server = StubServer.start(file, 0);
        // commit writes synchronously, so the new host is stored before the test goes on.
        app().getSharedPreferences("app_config", 0).edit().putString("host", server.getHost()).commit();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds, idling the main looper in 10 ms steps while other threads
        // deliver.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app started (any of its activities or the application). */
    protected static Intent nextStarted() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The peek waits without taking the intent; this call removes it, so the next call sees
        // the one after.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A user who agreed and granted everything launches the app, logs in and reaches MainActivity. */
    protected ActivityController<MainActivity> loginToMain() {
        grantPermissions();
        PrivacyHelper.setPrivacyAgreed(true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // WelcomeActivity is expected to start MainActivity, and that intent launches it.
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
    }

    /** Lets the test see System.exit instead of ending the JVM. */
    protected static void expectExit(Runnable action) {
        // Permits everything except exit, which becomes a SecurityException the test catches.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // fail throws AssertionError, not SecurityException, so a missing exit still fails the
            // test.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
    }

    /** Hands the app a WeChat that is installed and records what would reach it. */
    protected static List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new ArrayList<>();
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            // Calls other than sendReq get a default: true for boolean, 0 for int, otherwise null.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
        });
        return sent;
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
