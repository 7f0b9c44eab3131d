package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.model;

/**
 * Bounds of one title and of its content, in the coordinates of the navigator's title row.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int horizontalCenter() {
        return mLeft + (mRight - mLeft) / 2;
    }
}
