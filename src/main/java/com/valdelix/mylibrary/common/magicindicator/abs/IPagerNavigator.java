/*
 * Contract for a navigator tied to an indicator: attach and detach hooks, a data-change refresh,
 * and forwarded page scroll, selection and scroll-state events.
 */
package com.valdelix.mylibrary.common.magicindicator.abs;

public interface IPagerNavigator
{
  void onAttachToMagicIndicator();

  void onDetachFromMagicIndicator();

  void notifyDataSetChanged();


  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

  void onPageSelected(int position);

  void onPageScrollStateChanged(int state);
}
