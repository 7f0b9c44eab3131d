/*
 * A single-line TextView title, centred, with 10dp side padding and an ellipsis when cut. It
 * switches its text to the selected or the normal colour when the selection changes, and ignores
 * scroll progress. It reports the edges of its text box in its parent's coordinates, which lets an
 * indicator wrap the text instead of the whole title. Both colours are 0, fully transparent, until
 * set.
 */
package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.valdelix.mylibrary.utils.DeviceUtils;

/**
 * A one-line, centred title that switches between the normal and the selected colour.
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    /**
     * Protected so that subclasses can blend between the two colours.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dp2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The colour is read at call time. The navigator calls onSelected or onDeselected once
        // while building the titles, so set both colours before that.
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean isLeftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean isLeftToRight) {
    }

    // Width of the text, at most the space inside the padding.
    private int contentWidth() {
        float textWidth = getPaint().measureText(getText().toString());
        // Capped by the space inside the padding. For example, 180px of text in a 120px-wide title
        // with 20px padding on each side gives 80.
        return (int) Math.min(textWidth, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int contentHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Taken from the font metrics, top to bottom, so it does not depend on the actual text.
        return (int) (metrics.bottom - metrics.top);
    }

    @Override
    public int getContentLeft() {
        // With left 200, width 120 and content width 80, this gives 200 + 60 - 40 = 220, and
        // getContentRight gives 300.
        return getLeft() + getWidth() / 2 - contentWidth() / 2;
    }

    @Override
    public int getContentTop() {
        return getTop() + getHeight() / 2 - contentHeight() / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + contentWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        return getTop() + getHeight() / 2 + contentHeight() / 2;
    }
}
