/*
 * Dialog fragment that shows the personal-center guide image from the url held in
 * MyApplication.showArticleListGuideUserCenterPop. A tap on the image or anywhere on the root view
 * dismisses it. onStart sizes the window to full width once the dialog exists.
 */
package cn.mivavio.fcb.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.MyApplication;
import cn.mivavio.fcb.widget.JkImageView;

/**
 * 个人中心引导图, 点击任意处关闭
 */
public class MineGuideDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mine_guide, container, false);
        JkImageView image = view.findViewById(R.id.mine_guide_image);
        image.setImageUrl(MyApplication.showArticleListGuideUserCenterPop);
        // The root and the image get the same listener, so a tap closes the dialog whichever view
        // receives it.
        view.setOnClickListener(v -> dismissAllowingStateLoss());
        image.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //全宽, 透明背景
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // The transparent drawable replaces the default dialog background, so see-through
            // parts of the layout show the screen behind.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
