/*
 * Lists the main screen's tabs, each tying a title string, an icon drawable and the fragment class
 * that fills the tab; reordering the constants reorders the tabs.
 */
package com.garrolio.zg.activity.main;

import com.garrolio.zg.R;

/**
 * The tabs of MainActivity, in display order.
 */
public enum MainTab {

    HOME(R.string.core_tab_home, R.drawable.core_tab_home, MainFragment1.class),
    ORDER(R.string.core_tab_order, R.drawable.core_tab_order, MainFragment2.class),
    TRANS(R.string.core_tab_trans, R.drawable.core_tab_trans, TransListFragment.class),
    MINE(R.string.core_tab_mine, R.drawable.core_tab_mine, MainFragment3.class);

    private final int resName;
    private final int resIcon;
    /**
     * A class rather than an instance, so the enum holds no fragment and the class is instantiated
     * when the tab is shown.
     */
    private final Class<?> clz;

    MainTab(int resName, int resIcon, Class<?> clz) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
