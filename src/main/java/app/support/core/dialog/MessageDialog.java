/*
 * Shows a non-cancelable message dialog that also acts as a privacy-consent gate. On creation it
 * reads the stored consent flag through PrivacyHelper. Without consent, it shows the consent
 * prompt and wires both links to Navigator.openWebPage. Its agree button then stores consent,
 * dismisses the dialog and recreates the host activity. With consent, it shows the given message
 * or a default error text and hides the consent views.
 */
package app.support.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.support.core.utils.AppConfig;
import app.support.core.utils.Navigator;
import app.support.core.utils.PrivacyHelper;
import cn.mivavio.fcb.R;

/**
 * 提示框: 未同意隐私政策时请用户同意, 否则显示错误信息; "退出"交给listener处理
 */
public class MessageDialog extends Dialog {
    private final Activity activity;
    private final String message;
    private final View.OnClickListener listener;

    public MessageDialog(Activity activity, String message, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // Both cancel paths are turned off. The user can leave only through the back button, which
        // depends on the listener, or through the agree button before consent.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView messageText = findViewById(R.id.message_text);
        // This button is wired in both states and does nothing when listener is null.
        findViewById(R.id.before_back_bt).setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
        });
        if (!PrivacyHelper.isPrivacyAgreed()) {
            //未同意隐私政策: 显示协议链接和同意按钮
            messageText.setText("请阅读并同意《隐私政策》和《用户协议》后使用本应用");
            findViewById(R.id.privacy_link).setOnClickListener(v ->
                    Navigator.getInstance().openWebPage(activity, AppConfig.getPrivacyUrl()));
            findViewById(R.id.agreement_link).setOnClickListener(v ->
                    Navigator.getInstance().openWebPage(activity, AppConfig.getAgreementUrl()));
            findViewById(R.id.agree_bt).setOnClickListener(v -> {
                // The flag is stored before recreate, so the activity's new instance reads consent
                // as given.
                PrivacyHelper.setPrivacyAgreed(true);
                dismiss();
                //重新走启动流程
                activity.recreate();
            });
        } else {
            // A null or empty message falls back to the default error text.
            messageText.setText(TextUtils.isEmpty(message) ? "网络连接失败，请检查网络后重试" : message);
            findViewById(R.id.privacy_layout).setVisibility(View.GONE);
            findViewById(R.id.agree_bt).setVisibility(View.GONE);
        }
    }
}
