// Stand-in for MagicIndicator (hackware1993): only what this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.*;

import java.util.ArrayList;
import java.util.List;

/** A row of titles with the indicator under them (HorizontalScrollView > column > [titles, indicator]). */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private int mSelected;
    private boolean mIdle = true; // the ViewPager is not scrolling
    private float mLastOffsetSum;
    private boolean mAttached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) return;
        mAdapter = adapter;
        if (mAttached) build();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return index >= 0 && index < mTitles.size() ? mTitles.get(index) : null;
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        build();
    }

    @Override
    public void notifyDataSetChanged() {
        build();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float offset = Float.isNaN(positionOffset) ? 0f : Math.max(0f, Math.min(1f, positionOffset));
        if (mIndicator != null) mIndicator.onPageScrolled(position, offset, positionOffsetPixels);
        int count = mTitles.size();
        if (position < 0 || position >= count) return;
        int next = Math.min(position + 1, count - 1);
        boolean leftToRight = position + offset >= mLastOffsetSum;
        mLastOffsetSum = position + offset;
        for (int i = 0; i < count; i++) {
            if (i != position && i != next) leave(i, 1f, leftToRight);
        }
        if (next == position) {
            enter(position, 1f, leftToRight);
        } else if (leftToRight) {
            leave(position, offset, true);
            enter(next, offset, true);
        } else {
            leave(next, 1f - offset, false);
            enter(position, 1f - offset, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicator != null) mIndicator.onPageSelected(position);
        int count = mTitles.size();
        if (position < 0 || position >= count) return;
        if (mSelected != position) mTitles.get(mSelected).onDeselected(mSelected, count);
        mSelected = position;
        mTitles.get(position).onSelected(position, count);
        if (mIdle) settle(); // no scroll will follow
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mIdle = state == 0; // ViewPager.SCROLL_STATE_IDLE
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
        if (mIdle) settle();
    }

    // (Re)creates the titles and the indicator from the adapter.
    private void build() {
        removeAllViews();
        mTitles.clear();
        Context context = getContext();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mSelected = Math.max(0, Math.min(mSelected, count - 1));
        List<View> views = new ArrayList<>();
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (i == mSelected) title.onSelected(i, count);
            else title.onDeselected(i, count);
            mTitles.add(title);
            views.add((View) title);
            row.addView((View) title, WRAP_CONTENT, MATCH_PARENT);
        }
        // Here the indicator gets its own strip below the titles, whereas the library's
        // CommonNavigator lays the indicator container over the title row inside a FrameLayout.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(row, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        if (mIndicator instanceof View) column.addView((View) mIndicator, MATCH_PARENT, WRAP_CONTENT);
        // This stub never scrolls this view; the library's CommonNavigator scrolls it as pages
        // move, to keep the current title in view.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        scrollView.addView(column, WRAP_CONTENT, MATCH_PARENT);
        addView(scrollView, MATCH_PARENT, MATCH_PARENT);
        if (mIndicator != null) {
            // The library passes PositionData computed from the laid-out titles, not the title
            // views themselves.
            mIndicator.onPositionDataProvide(views);
            mIndicator.onPageSelected(mSelected);
        }
        settle();
    }

    // Resting state: the selected title fully entered, the others fully left.
    private void settle() {
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == mSelected) enter(i, 1f, false);
            else leave(i, 1f, false);
        }
        mLastOffsetSum = mSelected;
    }

    private void enter(int index, float percent, boolean leftToRight) {
        mTitles.get(index).onEnter(index, mTitles.size(), percent, leftToRight);
    }

    private void leave(int index, float percent, boolean leftToRight) {
        mTitles.get(index).onLeave(index, mTitles.size(), percent, leftToRight);
    }
}
