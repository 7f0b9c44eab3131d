/*
 * Draws one filled bar of mLineHeight along the bottom of the view. On each scroll event, the
 * bar's span and colour are interpolated between the current title and the next. The navigator
 * supplies position data by reference through onPositionDataProvide. onPageScrolled computes the
 * rectangle and invalidates the view, and onDraw only paints it. Selection and scroll-state events
 * are ignored.
 */
package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the current title, moving and resizing with the page scroll.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    // The line spans the whole title.
    public static final int MODE_MATCH_EDGE = 0;
    // The line spans the title's text.
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    /**
     * Starts at 3dp in pixels; for example, density 2 gives 6px.
     */
    private float mLineHeight;
    /**
     * While this is null or empty, the paint keeps its current colour, which is Paint's default
     * black unless it was set earlier.
     */
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mLineRect, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Before any data arrives the rectangle is left as it was, initially empty.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Indexes are clamped to the last title. With four titles, position 3 uses title 3 as both
        // the current and the next title.
        PositionData current = mPositionDataList.get(Math.min(position, last));
        PositionData next = mPositionDataList.get(Math.min(position + 1, last));

        // Colours are taken per page, in turn, and blended while scrolling.
        if (mColors != null && !mColors.isEmpty()) {
            // Colours cycle by page. With two colours, page 3 uses colour 1 and blends toward
            // colour 0.
            int color = mColors.get(position % mColors.size());
            int nextColor = mColors.get((position + 1) % mColors.size());
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, color, nextColor));
        }

        float left;
        float nextLeft;
        float right;
        float nextRight;
        if (mMode == MODE_WRAP_CONTENT) {
            left = current.mContentLeft;
            nextLeft = next.mContentLeft;
            right = current.mContentRight;
            nextRight = next.mContentRight;
        } else {
            left = current.mLeft;
            nextLeft = next.mLeft;
            right = current.mRight;
            nextRight = next.mRight;
        }
        // Linear blend by the scroll offset. For example, left edges 100 and 300 at offset 0.25
        // give 150.
        mLineRect.left = left + (nextLeft - left) * positionOffset;
        mLineRect.right = right + (nextRight - right) * positionOffset;
        mLineRect.bottom = getHeight();
        // Top and bottom follow the view's height at the time of the event, so the bar sits on the
        // bottom edge.
        mLineRect.top = getHeight() - mLineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> plist) {
        mPositionDataList = plist;
    }

    public void setMode(int mode) {
        // Only the two modes are accepted; any other value throws and keeps the previous mode.
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public void setColors(Integer... colors) {
        // Calling this with no arguments gives an empty list, which turns off colour changes.
        mColors = Arrays.asList(colors);
    }

    public void setLineHeight(float lineHeight) {
        // The value is in pixels, not dp, and takes effect at the next scroll event.
        mLineHeight = lineHeight;
    }
}
