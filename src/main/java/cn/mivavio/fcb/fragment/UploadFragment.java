/*
 * Screen where the user pastes an article link and submits it for review. onViewCreated binds the
 * input and the button, and a click runs submit, which posts the trimmed text through
 * NetActionHelper and reports the outcome by toast. On ret_code "1" it shows the server message
 * and clears the field. Any other code shows the server's reason, and a null response or transport
 * error shows a fixed failure text.
 */
package cn.mivavio.fcb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseFragment;
import cn.mivavio.fcb.net.AppUrl;
import cn.mivavio.fcb.net.NetActionHelper;
import cn.mivavio.fcb.net.request.UploadArticleRequest;
import cn.mivavio.fcb.net.response.BaseResponse;

/**
 * 上传文章链接, 提交审核
 */
public class UploadFragment extends BaseFragment {
    public EditText urlEdit;
    public Button submitButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlEdit = view.findViewById(R.id.upload_url);
        // Views are bound here, not in onCreateView, so submit relies on onViewCreated having run;
        // urlEdit is read directly at submit time.
        submitButton = view.findViewById(R.id.upload_submit);
        submitButton.setOnClickListener(v -> submit());
    }

    /**
     * 提交文章链接
     */
    public void submit() {
        UploadArticleRequest request = new UploadArticleRequest();
        // Only outer whitespace is stripped; an empty string is still sent, with no client-side
        // check.
        request.setUrl(urlEdit.getText().toString().trim());
        NetActionHelper.getInstance().post(AppUrl.UPLOAD_ARTICLE, request, new JkHttpCallback<BaseResponse>() {
            @Override
            public void onReqSuc(BaseResponse response) {
                if (response == null) {
                    JkToastUtils.showCenterToast("提交失败");
                } else if ("1".equals(response.getRet_code())) {
                    JkToastUtils.showCenterToast(response.getMsg() + "");
                    if (urlEdit != null) urlEdit.setText("");
                } else {
                    //服务器拒绝: 提示原因
                    NetActionHelper.getInstance().action(getActivity(), response);
                }
            }

            @Override
            public void onReqFail(String reqErrMsg) {
                // Network failures and null responses share this text, so the user cannot tell
                // them apart.
                JkToastUtils.showCenterToast("提交失败");
            }
        });
    }
}
