/*
 * Submits the invite code the user types in. The text is trimmed and posted in a
 * BindInviteCodeRequest. Return code "1" shows the server's message, or a default text if that is
 * empty, and closes the page. Other codes go to NetActionHelper.action. A null reply or a failed
 * request shows a failure toast and leaves the page open.
 */
package cn.mivavio.fcb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseActivity;
import cn.mivavio.fcb.net.AppUrl;
import cn.mivavio.fcb.net.NetActionHelper;
import cn.mivavio.fcb.net.request.BindInviteCodeRequest;
import cn.mivavio.fcb.net.response.BaseResponse;

/**
 * 填写师傅的邀请码
 */
public class InviteCodeActivity extends BaseActivity {
    private EditText codeEdit;

    @Override
    public int onLayoutView() {
        return R.layout.activity_invite_code;
    }

    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {
        initStatusBar(android.R.color.white);
        codeEdit = findViewById(R.id.invite_code_edit);
        findViewById(R.id.invite_code_back).setOnClickListener(v -> finish());
        findViewById(R.id.invite_code_submit).setOnClickListener(v -> submit());
    }

    //提交邀请码
    private void submit() {
        BindInviteCodeRequest request = new BindInviteCodeRequest();
        // Leading and trailing spaces are removed, so " AB12 " is sent as "AB12".
        request.setCode(codeEdit.getText().toString().trim());
        NetActionHelper.getInstance().post(AppUrl.BIND_INVITE_CODE, request, new JkHttpCallback<BaseResponse>() {
            @Override
            public void onReqSuc(BaseResponse response) {
                // A reply that arrives after the page started finishing is ignored, with no toast.
                if (isFinishing()) return;
                if (response == null) {
                    JkToastUtils.showCenterToast("提交失败");
                } else if ("1".equals(response.getRet_code())) {
                    JkToastUtils.showCenterToast(TextUtils.isEmpty(response.getMsg()) ? "提交成功" : response.getMsg());
                    finish();
                } else {
                    NetActionHelper.getInstance().action(InviteCodeActivity.this, response);
                }
            }

            @Override
            public void onReqFail(String reqErrMsg) {
                JkToastUtils.showCenterToast("提交失败");
            }
        });
    }
}
