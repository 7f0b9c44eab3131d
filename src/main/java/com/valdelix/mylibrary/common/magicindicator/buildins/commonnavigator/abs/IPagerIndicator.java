/*
 * Indicator contract that receives page scroll, selection and scroll-state events. It is also
 * handed a list of PositionData values through onPositionDataProvide.
 */
package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs;

import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator
{
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

	void onPositionDataProvide(List<PositionData> plist);
}
