package cn.mivavio.fcb.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import cn.mivavio.fcb.MainActivity;
import cn.mivavio.fcb.R;
import cn.mivavio.fcb.activity.WelcomeActivity;

/**
 * The start of the app here (not a test): Robolectric is the host, so this does the host's part. It starts the
 * server stand-in with stubs/server/data.json, launches WelcomeActivity as a new user would (permissions granted,
 * privacy accepted in the app's own dialog), follows it to MainActivity, and for each screen prints its visible
 * texts and saves a screenshot under target/screens/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/server/data.json"), 0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_config", 0).edit().putString("host", server.getHost()).commit();
        // Permissions are granted before launch, so the app's permission checks pass without the
        // prompt a device would show.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("welcome", welcome.getWindow().getDecorView());
        run(() -> ShadowDialog.getLatestDialog() != null);
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        show("privacy", privacy);
        privacy.findViewById(R.id.agree_bt).performClick();

        run(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        run(() -> main.getSupportFragmentManager().getFragments().size() > 0 && texts(main.getWindow().getDecorView()).contains("推荐"));
        show("main", main.getWindow().getDecorView());
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the device would while waiting for the server. */
    private static void run(BooleanSupplier condition) throws InterruptedException {
        // After 15 s the loop gives up without failing, and the caller goes on with whatever state
        // was reached.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name + ": " + texts(root));
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }

    private static String texts(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " | ";
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) builder.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }
}
