/*
 * Two-page tab screen. A ViewPager holds OrderListFragment and TransListFragment through a
 * BasePagerAdapter on the child fragment manager, and a MagicIndicator strip built by
 * CommonNavigator shows the titles with a line under the selected one. Strip titles come from
 * CHANNELS, not from the titles given to addFragment, and tapping a title moves the pager to that
 * index. An info icon opens the WHAT_TRANS page.
 */
package com.garrolio.zg.activity.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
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
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;

import java.util.Arrays;
import java.util.List;

public class MainFragment2 extends BaseFragment {

    /**
     * Strip titles in page order. The count must match the pages added to mAdapter, because
     * tapping title i selects pager item i.
     */
    private static final String[] CHANNELS = new String[]{"零零花订单", "转让交易"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private BasePagerAdapter mAdapter;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With two pages, a limit of 2 covers every page, so neither page fragment is torn down on
        // a switch.
        viewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new BasePagerAdapter(getChildFragmentManager());
        setViewpagerAdapter();
    }

    @Override
    protected void setListener() {
        super.setListener();

        findViewById(R.id.whatTransIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.WHAT_TRANS);
            }
        });
    }

    private void setViewpagerAdapter() {
        mAdapter.addFragment(new OrderListFragment(), "零零花订单");
        mAdapter.addFragment(new TransListFragment(), "转让订单");
        viewPager.setAdapter(mAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count decides how many title views the navigator builds; here it is 2,
                // matching the two fragments added above.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.main_text_color_dark4));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.colorMainText));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(mContext.getResources().getColor(R.color.colorMain));
                // Converts 1.5 dp to pixels for the current screen density.
                indicator.setLineHeight(DeviceUtils.dp2px(mContext, 1.5f));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager; title taps already move the pager through
        // setCurrentItem above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2;
    }
}
