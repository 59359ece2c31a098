/*
 * View binding for the fragment_zhuanfa layout. inflate builds the view tree and optionally adds
 * it to the parent. The constructor looks up the indicator, the pager and the channel-edit icon by
 * id once, and getRoot returns the root LinearLayout.
 */
package cn.mivavio.fcb.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import cn.mivavio.fcb.R;

/**
 * 布局 fragment_zhuanfa 的 view binding
 */
public final class FragmentZhuanfaBinding {
    private final LinearLayout rootView;
    public final MagicIndicator magicIndicator;
    public final ViewPager viewPager;
    public final ImageView ivChannelEdit;

    private FragmentZhuanfaBinding(LinearLayout rootView) {
        this.rootView = rootView;
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.view_pager);
        ivChannelEdit = rootView.findViewById(R.id.iv_channel_edit);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentZhuanfaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the inflated root itself, which the cast to
        // LinearLayout requires; inflating with attach set would return the parent. When
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_zhuanfa, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentZhuanfaBinding((LinearLayout) root);
    }
}
