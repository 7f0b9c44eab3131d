/*
 * Builds a row of title views and an optional indicator from a CommonNavigatorAdapter, then drives
 * them from page events relayed by MagicIndicator. init runs on attach and on
 * notifyDataSetChanged; it rebuilds every child view and resets the state kept for each title.
 * onLayout then measures the edges of each title into mPositionDataList, shares that list with the
 * indicator and places the indicator on the current page. Scroll events update mSelectedPercents
 * and call onEnter or onLeave on each title whose share changed. A selection calls onSelected or
 * onDeselected on the titles and, outside adjust mode, centres the chosen title.
 */
package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valdelix.mylibrary.common.magicindicator.ScrollState;
import com.valdelix.mylibrary.common.magicindicator.abs.IPagerNavigator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from the adapter with the adapter's indicator behind them. In adjust mode the
 * titles share the width equally; otherwise they wrap their text and the row scrolls.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Refilled in child order on each layout. The indicator is handed this same list object, so
     * refilling it here also changes what the indicator reads.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    // How far each title is selected, from 0 (deselected) to 1 (selected).
    private float[] mSelectedPercents = new float[0];
    /**
     * The page treated as selected when titles are built and when layout settles. init clamps it
     * to the title count.
     */
    private int mCurrentIndex;
    /**
     * onLayout repositions things only while the pager is idle, so a layout pass in the middle of
     * a swipe does not snap the indicator back.
     */
    private int mScrollState = ScrollState.SCROLL_STATE_IDLE;
    /**
     * Tells the scroll direction. For example, 1.3 arriving after 1.6 means right to left, and an
     * equal sum counts as left to right.
     */
    private float mLastPositionOffsetSum;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Takes effect when the titles are next built (attach or data change).
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /**
     * Set before the navigator is attached; the titles are built on attach and rebuilt by
     * notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * With no adapter the count is 0: the row is empty, there is no indicator, and getTitleView is
     * never called. The current index is clamped to the new count; for example, index 4 becomes 2
     * when the titles drop from five to three, and becomes 0 when there are none.
     */
    private void init() {
        removeAllViews();
        Context context = getContext();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        mSelectedPercents = new float[count];
        mPositionDataList.clear();

        FrameLayout content = new FrameLayout(context);
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        if (mIndicator != null) {
            // Added before the title row, so it draws beneath the titles.
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            // In adjust mode each title gets width 0 and weight 1, which splits the row equally.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, lp);
            // The current title starts fully entered and every other title fully left;
            // isLeftToRight is false for all of them.
            if (i == mCurrentIndex) {
                mSelectedPercents[i] = 1f;
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Without a scroll view, scrollToTitle returns at once.
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing has been built before the first attach.
        if (mTitleContainer == null) {
            return;
        }
        // This runs after super.onLayout, so the child edges are final when they are read.
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // At rest, place the indicator on the current title, and the row too when resized.
        if (mScrollState == ScrollState.SCROLL_STATE_IDLE) {
            // Besides placing the indicator, this resets the shares: 1 for the current title and 0
            // for every other.
            onPageScrolled(mCurrentIndex, 0, 0);
            if (changed) {
                // changed is true only when this view's size or position moved.
                scrollToTitle(mCurrentIndex, false);
            }
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mRight = v.getRight();
            // A title that can measure its text supplies its content edges; any other title reuses
            // its full edges.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView title = (IMeasurablePagerTitleView) v;
                data.mContentLeft = title.getContentLeft();
                data.mContentRight = title.getContentRight();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentRight = data.mRight;
            }
            mPositionDataList.add(data);
        }
    }

    private void scrollToTitle(int index, boolean smooth) {
        if (mScrollView == null || index < 0 || index >= mPositionDataList.size()) {
            return;
        }
        // Centres the title. For example, a title centred at 500 in a 400-wide scroll view gives x
        // = 300. HorizontalScrollView clamps values past either end.
        int x = mPositionDataList.get(index).horizontalCenter() - mScrollView.getWidth() / 2;
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator gets every event, even while no titles exist.
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mSelectedPercents.length;
        if (mTitleContainer == null || count == 0) {
            return;
        }
        float offsetSum = position + positionOffset;
        boolean leftToRight = offsetSum >= mLastPositionOffsetSum;
        mLastPositionOffsetSum = offsetSum;
        // The page at position leaves as the next one enters; every other title is left.
        for (int i = 0; i < count; i++) {
            // Example: position 2 with offset 0.25 gives title 2 a share of 0.75, title 3 a share
            // of 0.25, and every other title 0. On the last page, position + 1 matches no title.
            float percent = i == position ? 1 - positionOffset : (i == position + 1 ? positionOffset : 0);
            float old = mSelectedPercents[i];
            // Shares are assigned directly, never computed by accumulation, so an exact compare is
            // enough to skip unchanged titles and their callbacks.
            if (percent == old) {
                continue;
            }
            mSelectedPercents[i] = percent;
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (percent > old) {
                title.onEnter(i, count, percent, leftToRight);
            } else {
                // A falling share reports how far the title has left. For example, a share going
                // from 1 to 0.75 calls onLeave with 0.25.
                title.onLeave(i, count, 1 - percent, leftToRight);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even before the titles exist, so the next init starts from this page.
        mCurrentIndex = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        // Centres the chosen title with animation, and only when scroll data for it exists.
        scrollToTitle(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    /**
     * Rebuilds everything and asks the adapter for a new indicator. Position data is refilled on
     * the next layout pass.
     */
    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
