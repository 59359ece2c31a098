/*
 * Runs WelcomeActivity under Robolectric against the test server from AppTestBase and checks the
 * launch outcomes: a failed connection, the first-start privacy dialog, a forced update, a jump
 * page, a refused request and a denied permission. Most tests first grant permissions and mark
 * privacy as agreed, so launch goes straight to the case under test. waitFor and nextStarted then
 * poll for the dialog, toast or started intent that ends that path.
 */
package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import app.support.core.utils.AppConfig;
import app.support.core.utils.PrivacyHelper;
import app.support.core.utils.UserSession;
import cn.mivavio.fcb.activity.WebPageActivity;
import cn.mivavio.fcb.activity.WelcomeActivity;
import cn.mivavio.fcb.base.MyApplication;

public class LaunchTest extends AppTestBase {

    @Test
    public void noServerEndsInMessageDialogWhoseBackButtonExits() {
        // With the server stopped, the launch request cannot connect, so the dialog expected is
        // the connection-failure message.
        server.stop();
        grantPermissions();
        // Privacy already agreed skips the privacy dialog, so the latest dialog can only be the
        // failure message.
        PrivacyHelper.setPrivacyAgreed(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络连接失败，请检查网络后重试", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // The back button is expected to end the process, hence expectExit; the welcome activity
        // must also be finishing afterwards.
        expectExit(() -> dialog.findViewById(R.id.before_back_bt).performClick());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstStartAgreesPrivacyGrantsAndLogsIn() {
        grantPermissions();
        // Privacy is not set here, so the first dialog after setup is the privacy agreement.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The privacy URL is already taken from the server before the user agrees.
        assertEquals(server.getHost() + "/page/privacy", AppConfig.getPrivacyUrl());
        dialog.findViewById(R.id.agree_bt).performClick();

        // Agreeing leads through login to MainActivity; the values checked below are what that
        // login stored in AppConfig, UserSession and MyApplication.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(PrivacyHelper.isPrivacyAgreed());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("fcgBfvwGkoJuo938", AppConfig.getAesKey());
        assertEquals(server.getHost() + "/page/about", AppConfig.getAboutUsUrl());
        assertFalse(AppConfig.getSharePackageName().isEmpty());
        assertEquals(1, MyApplication.showArticleListGuide);
        assertEquals(server.getHost() + "/img/mask_top.png", MyApplication.showArticleListGuideMaskTopPic);
    }

    @Test
    public void updateDownloadsAndInstallsThenLogsIn() throws IOException {
        // Setting version.isupdate to 1 in the server data makes launch show the update dialog
        // instead of going straight on.
        server(data -> data.getAsJsonObject("version").addProperty("isupdate", 1));
        grantPermissions();
        PrivacyHelper.setPrivacyAgreed(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.0", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        update.findViewById(R.id.update_bt).performClick();

        // The install intent points at the downloaded APK through the app's file provider, so its
        // URI maps to files/download/fcb.apk, which must be non-empty on disk.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://cn.mivavio.fcb.ykkd_file_provider/files/download/fcb.apk", install.getDataString());
        assertTrue(new File(app().getFilesDir(), "download/fcb.apk").length() > 0);
        // Login carries on after the install intent, so the next started activity is MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginWithJumpOpensJumpUrl() throws IOException {
        // A jump flag of 1 in the login data sends launch to WebPageActivity with the jump URL
        // instead of MainActivity.
        server(data -> data.getAsJsonObject("jump").addProperty("jump", 1));
        grantPermissions();
        PrivacyHelper.setPrivacyAgreed(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent web = nextStarted();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getHost() + "/page/welcome", web.getStringExtra("url"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusedRequestShowsServerMessage() throws IOException {
        // A different secret in the server data makes the server refuse the request, and the toast
        // must carry the message it sends back.
        server(data -> data.addProperty("secret", "another"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedOrCancelledPermissionOpensAppSettings() {
        // a request the system cancels hands back no results
        for (int[] results : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            // Reset so that the wait below sees this round's toast, not the one left by the
            // previous round.
            ShadowToast.reset();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
            // Calls the callback directly with this round's results: a denial, or an empty array.
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
            // Either result must lead to the application details settings screen after the toast.
            Intent settings = nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        }
    }
}
