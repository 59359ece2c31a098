// Small stand-in for MagicIndicator (hackware1993), written for this project:
// only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/** The indicator of CommonNavigator (implemented by a View laid out under the titles). */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, index by index; their left/right are in the indicator's x coordinates. */
    void onPositionDataProvide(List<View> titleViews);
}
