/*
 * A MagicIndicator pager title that adds a size change to its parent's colour transition. As a
 * title is entered it grows linearly from mMinScale to 0.9, and as it is left it shrinks back,
 * both driven by the given percent.
 */
package com.zenreren.libcommon.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public float mMinScale = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With mMinScale 0.85 and enterPercent 0.5, the scale is 0.85 + 0.05 * 0.5 = 0.875.
        setScaleX(mMinScale + (0.9f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (0.9f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The mirror of onEnter: leavePercent 0 keeps 0.9 and leavePercent 1 reaches mMinScale.
        setScaleX(0.9f + (mMinScale - 0.9f) * leavePercent);
        setScaleY(0.9f + (mMinScale - 0.9f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
