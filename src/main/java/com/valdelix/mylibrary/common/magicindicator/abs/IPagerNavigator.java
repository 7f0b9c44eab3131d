package com.valdelix.mylibrary.common.magicindicator.abs;

/**
 * Navigator driven by a host indicator. Attach and detach bracket its lifetime, and page events
 * are forwarded to it.
 */
public abstract interface IPagerNavigator
{
  public abstract void onAttachToMagicIndicator();

  public abstract void onDetachFromMagicIndicator();

  public abstract void notifyDataSetChanged();


  public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  public abstract void onPageSelected(int position);

  public abstract void onPageScrollStateChanged(int state);
}
