package cn.mivavio.fcb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import app.support.core.utils.PrivacyHelper;
import cn.mivavio.fcb.activity.WelcomeActivity;

public class LaunchTest extends AppTestBase {

    /** Lets the test see System.exit instead of ending the JVM. */
    static void expectExit(Runnable action) {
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
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void noServerEndsInMessageDialogWhoseBackButtonExits() {
        server.stop();
        grantPermissions();
        PrivacyHelper.setPrivacyAgreed(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络连接失败，请检查网络后重试", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        expectExit(() -> dialog.findViewById(R.id.before_back_bt).performClick());
        assertTrue(welcome.isFinishing());
    }
}
