/*
 * Title-view callbacks for selection and deselection, and for gradual leave and enter progress.
 * Each call gets the index, the total count and, while scrolling, a direction flag.
 */
package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView
{
	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);


	void onLeave(int index, int totalCount, float leavePercent, boolean isLeftToRight);

	void onEnter(int index, int totalCount, float enterPercent, boolean isLeftToRight);
}
