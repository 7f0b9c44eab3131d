package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.model;

/**
 * Left and right edges of one title and of its content, in the coordinates of the navigator's
 * title row.
 */
public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int horizontalCenter() {
        // Integer midpoint: 10..25 gives 10 + 15 / 2 = 17.
        return mLeft + (mRight - mLeft) / 2;
    }
}
