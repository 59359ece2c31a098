/*
 * Dialog fragment that shows rule text from the "content" argument, with a close button that
 * dismisses it. If the arguments or the key are missing, the text is empty.
 */
package cn.mivavio.fcb.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.mivavio.fcb.R;

/**
 * 新用户规则弹框, 参数 "content"
 */
public class NewUserRuleDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title area, and theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_user_rule, container, false);
        String content = getArguments() == null ? null : getArguments().getString("content");
        ((TextView) view.findViewById(R.id.rule_content)).setText(content == null ? "" : content);
        view.findViewById(R.id.rule_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
