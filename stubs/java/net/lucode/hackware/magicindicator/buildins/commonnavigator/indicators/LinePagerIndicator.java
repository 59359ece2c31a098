// Stand-in for MagicIndicator (hackware1993): only what this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/** A rounded line of fixed width, centred under the selected title and following the scroll. */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The only mode here: the line has a fixed width. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // black until setColors
    private final RectF mRect = new RectF();
    private final float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;
    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mOffset;
    private int mSelected;
    private boolean mIdle = true; // the ViewPager is not scrolling

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        // Unlike the library, this stub has no setLineWidth, so the width stays 20 dp.
        mLineWidth = 20 * density;
    }

    public void setMode(int mode) {
        // The library also accepts MODE_MATCH_EDGE and MODE_WRAP_CONTENT, which size the line to
        // the title; this stub rejects every mode except MODE_EXACTLY.
        if (mode != MODE_EXACTLY) throw new IllegalArgumentException("mode " + mode + " not supported.");
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        requestLayout();
        invalidate();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /** The line takes the first colour. */
    public void setColors(Integer... colors) {
        // The library's LinePagerIndicator blends between the listed colours of consecutive pages
        // while scrolling; this stub keeps one colour after this call.
        if (colors != null && colors.length > 0) mPaint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset; // already clamped to 0..1 by CommonNavigator
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        if (mIdle) onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mIdle = state == 0; // ViewPager.SCROLL_STATE_IDLE
        if (mIdle) onPageScrolled(mSelected, 0f, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) Math.ceil(mLineHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTitleViews.size();
        if (count == 0) return;
        int current = Math.max(0, Math.min(mPosition, count - 1));
        float from = lineLeft(mTitleViews.get(current));
        float to = lineLeft(mTitleViews.get(Math.min(current + 1, count - 1)));
        mRect.left = from + (to - from) * mOffset;
        mRect.right = mRect.left + mLineWidth;
        mRect.bottom = getHeight() - getPaddingBottom();
        mRect.top = mRect.bottom - mLineHeight;
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float lineLeft(View title) {
        return title.getLeft() + (title.getWidth() - mLineWidth) / 2f;
    }
}
