// Stand-in for MagicIndicator (hackware1993): only what this app uses.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Connects a ViewPager to a MagicIndicator. */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        if (magicIndicator != null && viewPager != null) viewPager.addOnPageChangeListener(magicIndicator);
    }
}
