package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs;

public abstract interface IPagerTitleView
{
	public abstract void onSelected(int index, int totalCount);

	public abstract void onDeselected(int index, int totalCount);


	/**
	 * leavePercent and enterPercent give this title's scroll progress, and isLeftToRight gives the
	 * direction.
	 */
	public abstract void onLeave(int index, int totalCount, float leavePercent, boolean isLeftToRight);

	public abstract void onEnter(int index, int totalCount, float enterPercent, boolean isLeftToRight);
}
