package com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs;

/**
 * Title view that also exposes the left, top, right and bottom edges of its content.
 */
public abstract interface IMeasurablePagerTitleView extends IPagerTitleView
{
	public abstract int getContentLeft();

	public abstract int getContentTop();

	public abstract int getContentRight();

	public abstract int getContentBottom();
}
