// Stand-in for MagicIndicator (hackware1993): only what this app uses.
package net.lucode.hackware.magicindicator.abs;

/** A navigator shown inside a MagicIndicator; receives the ViewPager events. */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void notifyDataSetChanged();
}
