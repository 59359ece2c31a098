/*
 * Dialog fragment that shows a task popup built from the string arguments title, desc, opt and
 * url, with desc rendered as HTML. Close only dismisses. The go button first opens url through
 * Navigator when opt equals "inWeb", then dismisses. A dismiss callback, if set, runs once when
 * the dialog closes.
 */
package cn.mivavio.fcb.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import app.support.core.utils.Navigator;
import cn.mivavio.fcb.R;

/**
 * 任务弹框: 参数 title/desc/opt/url, opt 为 "inWeb" 时"去看看"打开url
 */
public class TaskUserPopDialog extends DialogFragment {
    private DismissCallback dismissCallback;

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task_user_pop, container, false);
        ((TextView) view.findViewById(R.id.pop_title)).setText(arg("title"));
        ((TextView) view.findViewById(R.id.pop_desc)).setText(HtmlCompat.fromHtml(arg("desc"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        view.findViewById(R.id.pop_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.pop_go).setOnClickListener(v -> {
            if ("inWeb".equals(arg("opt"))) {
                // Navigator ignores an empty url, so "inWeb" without a url only dismisses.
                Navigator.getInstance().openWebPage(requireActivity(), arg("url"));
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            // The field is cleared before the call. A repeated onDismiss therefore does not run it
            // again, and the callback may install a new one.
            DismissCallback callback = dismissCallback;
            dismissCallback = null;
            callback.dismiss();
        }
    }

    //取参数, 没有时为空串
    private String arg(String key) {
        String value = getArguments() == null ? null : getArguments().getString(key);
        // A missing key and the string "null" both give "", which the title shows as empty text
        // and HtmlCompat renders as empty.
        return value == null || "null".equals(value) ? "" : value;
    }

    /**
     * 弹框关闭回调
     */
    public abstract static class DismissCallback {
        public abstract void dismiss();
    }
}
