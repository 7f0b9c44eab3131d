package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs;

import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public abstract interface IPagerIndicator
{
	public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	public abstract void onPageSelected(int position);

	public abstract void onPageScrollStateChanged(int state);

	/**
	 * Receives the list of per-title positions that the indicator uses to place itself.
	 */
	public abstract void onPositionDataProvide(List<PositionData> plist);
}
