/*
 * Builds a three-tab pager of order lists: "商品白条" for type "G", "零花钱" for "XJD" and "零花贷" for "C".
 * A BasePagerAdapter holds the three MyOrderListFragment pages. A CommonNavigator draws the tab
 * titles from CHANNELS with a line indicator. ViewPagerHelper keeps the tab strip and the pager in
 * step with each other.
 */
package com.garrolio.zg.activity.loan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.valdelix.mylibrary.common.magicindicator.MagicIndicator;
import com.valdelix.mylibrary.common.magicindicator.ViewPagerHelper;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.valdelix.mylibrary.common.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.BasePagerAdapter;

import java.util.Arrays;
import java.util.List;

public class MyOrderFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private BasePagerAdapter mAdapter;

    /**
     * The tab titles; their order must match the order in which fragments are added to mAdapter,
     * because a tab index is used as the page index.
     */
    private static final String[] CHANNELS = new String[]{"商品白条", "零花钱", "零花贷"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With a limit of 2 and three pages, every page stays alive while swiping, so no list
        // reloads when revisited.
        viewPager.setOffscreenPageLimit(2);

        // Child fragment manager, so the pages belong to this fragment's lifecycle.
        mAdapter = new BasePagerAdapter(getChildFragmentManager());
        setViewpagerAdapter();
    }

    private void setViewpagerAdapter() {

        // Only the "G" list is created with true; the two cash lists pass false.
        MyOrderListFragment whiteFragment = MyOrderListFragment.create(true, "G");
        MyOrderListFragment cashFragment = MyOrderListFragment.create(false, "XJD");
        MyOrderListFragment cashFragment2 = MyOrderListFragment.create(false, "C");

        mAdapter.addFragment(whiteFragment, "商品白条");
        mAdapter.addFragment(cashFragment, "零花钱");
        mAdapter.addFragment(cashFragment2, "零花贷");

        viewPager.setAdapter(mAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the three titles evenly across the bar instead of letting it scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mDataList is never reassigned, so this is always 3.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.main_text_color_dark4));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.colorMainText));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tab position, which maps to the same page because CHANNELS
                        // and the added fragments share an order.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(mContext.getResources().getColor(R.color.colorMain));
                indicator.setLineHeight(DeviceUtils.dp2px(mContext, 1.5f));
                // Wrap-content mode makes the underline as wide as the title text, not the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Without this binding, swiping pages would not move the indicator and the tab highlights.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_viewpage;
    }
}
