// Stand-in for MagicIndicator (hackware1993): only what this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** The indicator of CommonNavigator (a View laid out under the titles). */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views in order; their left/right are in the indicator's x coordinates. */
    void onPositionDataProvide(List<View> titleViews);
}
