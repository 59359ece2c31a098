// Small stand-in for MagicIndicator (hackware1993), written for this project:
// only the members the app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A rounded line drawn under the selected title, following the scroll. */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line is as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line has a fixed width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private static final int SCROLL_STATE_IDLE = 0; // same value as ViewPager.SCROLL_STATE_IDLE

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final ArgbEvaluator mArgb = new ArgbEvaluator();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private final float mLineWidth;
    private float mRoundRadius;
    private List<Integer> mColors = new ArrayList<>();
    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mOffset;
    private int mSelected;
    private int mScrollState = SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 20 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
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

    public void setColors(Integer... colors) {
        mColors = colors == null ? new ArrayList<Integer>() : Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitleViews = titleViews == null ? new ArrayList<View>() : titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = Float.isNaN(positionOffset) ? 0f : positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        if (mScrollState == SCROLL_STATE_IDLE) {
            mPosition = position;
            mOffset = 0f;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (state == SCROLL_STATE_IDLE) {
            mPosition = mSelected;
            mOffset = 0f;
            invalidate();
        }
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
        if (count == 0) {
            return;
        }
        int current = Math.max(0, Math.min(mPosition, count - 1));
        int next = Math.min(current + 1, count - 1);
        float offset = Math.max(0f, Math.min(1f, mOffset));
        View a = mTitleViews.get(current);
        View b = mTitleViews.get(next);
        float aLeft = lineLeft(a);
        float bLeft = lineLeft(b);
        float aRight = lineRight(a);
        float bRight = lineRight(b);
        mRect.left = aLeft + (bLeft - aLeft) * offset;
        mRect.right = aRight + (bRight - aRight) * offset;
        mRect.bottom = getHeight() - getPaddingBottom();
        mRect.top = mRect.bottom - mLineHeight;

        if (mColors.isEmpty()) {
            mPaint.setColor(Color.BLACK);
        } else {
            Integer from = mColors.get(current % mColors.size());
            Integer to = mColors.get(next % mColors.size());
            from = from == null ? Color.BLACK : from;
            to = to == null ? Color.BLACK : to;
            mPaint.setColor((Integer) mArgb.evaluate(offset, from, to));
        }
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float lineLeft(View title) {
        if (mMode == MODE_EXACTLY) {
            return title.getLeft() + (title.getWidth() - mLineWidth) / 2f;
        }
        return title.getLeft();
    }

    private float lineRight(View title) {
        if (mMode == MODE_EXACTLY) {
            return lineLeft(title) + mLineWidth;
        }
        return title.getRight();
    }
}
