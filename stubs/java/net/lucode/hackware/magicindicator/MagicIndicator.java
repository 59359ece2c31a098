// Stand-in for MagicIndicator (hackware1993): only what this app uses.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/** Holds one navigator view and forwards the page events to it. */
public class MagicIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {

    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(IPagerNavigator navigator) {
        if (mNavigator == navigator) return;
        // Unlike the library, which first calls onDetachFromMagicIndicator on the old navigator,
        // this stub drops it without notice.
        removeAllViews();
        mNavigator = navigator;
        if (navigator instanceof View) addView((View) navigator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (navigator != null) navigator.onAttachToMagicIndicator();
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (mNavigator != null) mNavigator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) mNavigator.onPageScrollStateChanged(state);
    }
}
