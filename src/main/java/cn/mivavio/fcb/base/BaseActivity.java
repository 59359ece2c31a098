/*
 * Base activity that inflates the layout a subclass names and then hands control to the subclass.
 * It also forwards permission results to JkCheckPermissionUtil so its pending callback gets
 * answered.
 */
package cn.mivavio.fcb.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenreren.libcommon.permission.JkCheckPermissionUtil;

/**
 * Activity基类: 设置布局后调用 onCreateAfter
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract int onLayoutView();

    public abstract void onCreateAfter(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onCreateAfter so that subclasses can look up views there.
        setContentView(onLayoutView());
        onCreateAfter(savedInstanceState);
    }

    /**
     * 设置状态栏颜色
     */
    public void initStatusBar(int colorRes) {
        // colorRes is a color resource id and is resolved to a color value here.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, callbacks passed to JkCheckPermissionUtil.requestPermissions
        // from these activities would never fire.
        JkCheckPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
