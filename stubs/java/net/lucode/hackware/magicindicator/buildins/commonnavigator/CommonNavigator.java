// Small stand-in for MagicIndicator (hackware1993), written for this project:
// only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A scrollable row of titles with an indicator line under them:
 * HorizontalScrollView > vertical LinearLayout > [row of titles, indicator].
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private static final int SCROLL_STATE_IDLE = 0; // same value as ViewPager.SCROLL_STATE_IDLE

    private CommonNavigatorAdapter mAdapter;
    private HorizontalScrollView mScrollView;
    private IPagerIndicator mIndicator;
    private List<IPagerTitleView> mTitles = new ArrayList<>();
    private List<View> mTitleViews = new ArrayList<>();
    private float[] mEnter = new float[0]; // last enter percent of each title (1 = fully selected)
    private int mSelected;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastOffsetSum;
    private boolean mAttached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        if (mAttached) {
            build();
        }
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
        if (Float.isNaN(positionOffset)) {
            positionOffset = 0f;
        }
        positionOffset = Math.max(0f, Math.min(1f, positionOffset));
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        int next = Math.min(position + 1, count - 1);
        float sum = position + positionOffset;
        boolean leftToRight = sum >= mLastOffsetSum;
        mLastOffsetSum = sum;
        // titles not involved in this scroll are fully left
        for (int i = 0; i < count; i++) {
            if (i != position && i != next && mEnter[i] != 0f) {
                leave(i, 1f, leftToRight);
            }
        }
        if (next == position) {
            enter(position, 1f, leftToRight);
        } else if (leftToRight) {
            leave(position, positionOffset, true);
            enter(next, positionOffset, true);
        } else {
            leave(next, 1f - positionOffset, false);
            enter(position, 1f - positionOffset, false);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        int count = mTitles.size();
        if (position < 0 || position >= count) {
            return;
        }
        int old = mSelected;
        mSelected = position;
        if (old != position && old < count && mTitles.get(old) != null) {
            mTitles.get(old).onDeselected(old, count);
        }
        if (mTitles.get(position) != null) {
            mTitles.get(position).onSelected(position, count);
        }
        if (mScrollState == SCROLL_STATE_IDLE) {
            settle(); // no scroll will follow: jump to the final state
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE) {
            settle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mScrollState == SCROLL_STATE_IDLE && mSelected < mTitleViews.size()) {
            scrollToTitle(mSelected, 0f);
        }
    }

    // (Re)creates the titles and the indicator from the adapter.
    private void build() {
        removeAllViews();
        Context context = getContext();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mTitles = new ArrayList<>();
        mTitleViews = new ArrayList<>();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            View view = title instanceof View ? (View) title : new View(context);
            mTitles.add(title);
            mTitleViews.add(view);
            row.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            column.addView((View) mIndicator, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mScrollView.addView(column, new HorizontalScrollView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSelected = count == 0 ? 0 : Math.max(0, Math.min(mSelected, count - 1));
        mEnter = new float[count];
        Arrays.fill(mEnter, Float.NaN); // unknown: settle() dispatches to every title
        for (int i = 0; i < count; i++) {
            if (mTitles.get(i) == null) {
                continue;
            }
            if (i == mSelected) {
                mTitles.get(i).onSelected(i, count);
            } else {
                mTitles.get(i).onDeselected(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mTitleViews);
            mIndicator.onPageSelected(mSelected);
        }
        settle();
    }

    // Puts every title in its resting state: the selected one entered, the others left.
    private void settle() {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            if (i == mSelected) {
                if (mEnter[i] != 1f) {
                    enter(i, 1f, false);
                }
            } else if (mEnter[i] != 0f) {
                leave(i, 1f, false);
            }
        }
        mLastOffsetSum = mSelected;
        if (count > 0) {
            scrollToTitle(mSelected, 0f);
        }
    }

    private void enter(int index, float percent, boolean leftToRight) {
        mEnter[index] = percent;
        IPagerTitleView title = mTitles.get(index);
        if (title != null) {
            title.onEnter(index, mTitles.size(), percent, leftToRight);
        }
    }

    private void leave(int index, float percent, boolean leftToRight) {
        mEnter[index] = 1f - percent;
        IPagerTitleView title = mTitles.get(index);
        if (title != null) {
            title.onLeave(index, mTitles.size(), percent, leftToRight);
        }
    }

    // Keeps the current title (between position and position + 1) centred in the scroll view.
    private void scrollToTitle(int position, float offset) {
        if (mScrollView == null || mScrollView.getWidth() == 0) {
            return;
        }
        View a = mTitleViews.get(position);
        View b = mTitleViews.get(Math.min(position + 1, mTitleViews.size() - 1));
        float ca = (a.getLeft() + a.getRight()) / 2f;
        float cb = (b.getLeft() + b.getRight()) / 2f;
        float center = ca + (cb - ca) * offset;
        mScrollView.scrollTo(Math.round(center - mScrollView.getWidth() / 2f), 0);
    }
}
