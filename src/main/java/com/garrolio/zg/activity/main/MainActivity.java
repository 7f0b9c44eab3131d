/*
 * Hosts the app's main tab screen. A FragmentTabHost gets one tab per MainTab constant, each with
 * an icon-and-title indicator and its fragment class, then opens the tab index passed in the
 * "start" intent extra. After the tabs are built, the activity asks the server for version info
 * and shows an update dialog when the installed version name is older. A tab-change listener keeps
 * every indicator's selected state in step with the current tab, and leaving the app takes two
 * back presses within two seconds.
 */
package com.garrolio.zg.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.view.FragmentTabHost;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseActivity;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.VersionEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private TabWidget tabWidget;
    /**
     * Index of the tab to open first; it stays 0 unless the launching intent carries a "start"
     * extra.
     */
    private int start = 0;
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Static, so the last back-press time outlives this activity instance; it starts at 0, so the
     * first press always shows the toast.
     */
    private static long mLastExitTime;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        start = getIntent().getIntExtra("start", start);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before getTabWidget and initTab's addTab calls, and it places the tab
        // fragments into android.R.id.tabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabWidget = mTabHost.getTabWidget();
        initTab();
        checkUpdate();
    }

    private void checkUpdate() {
        // A failed check does nothing, so the user stays on the main screen with no message.
        UserApi.getUpdates(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                VersionEntity versionEntity = new Gson().fromJson(msg, VersionEntity.class);
                String currentVersion = DeviceUtils.getVersionName(MainActivity.this);
                String latestVersion = versionEntity.getVersion();
                if (StringUtils.hasNewVersion(currentVersion, latestVersion)) {
                    UIHelper.showUpdateDialog(versionEntity, mContext);
                }
            }

            @Override
            public void onRequestFailure(int code, String msg) {

            }
        });
    }

    private void initTab() {
        MainTab[] tabs = MainTab.values();
        for (MainTab mainTab : tabs) {
            TabHost.TabSpec tab = mTabHost.newTabSpec(getString(mainTab.getResName()));
            View indicator = getLayoutInflater().inflate(R.layout.layout_tab_indicator, null);
            ImageView iconIV = (ImageView) indicator.findViewById(R.id.iconIV);
            iconIV.setImageResource(mainTab.getResIcon());
            String title = getString(mainTab.getResName());
            titles.add(title);
            TextView tabTV = (TextView) indicator.findViewById(R.id.tabTV);
            tabTV.setText(title);
            tab.setIndicator(indicator);
            mTabHost.addTab(tab, mainTab.getClz(), null);
        }
        tabWidget.setStripEnabled(false);
        // Chosen only after all tabs are added, so the start index can refer to any of them.
        mTabHost.setCurrentTab(start);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int size = mTabHost.getTabWidget().getTabCount();
                for (int i = 0; i < size; i++) {
                    View v = mTabHost.getTabWidget().getChildAt(i);
                    ImageView iconIV = (ImageView) v.findViewById(R.id.iconIV);
                    TextView tabTV = (TextView) v.findViewById(R.id.tabTV);
                    // Selecting both views lets state-list resources switch the icon and text
                    // colour, and clearing every other tab leaves exactly one looking active.
                    if (i == mTabHost.getCurrentTab()) {
                        iconIV.setSelected(true);
                        tabTV.setSelected(true);
                    } else {
                        iconIV.setSelected(false);
                        tabTV.setSelected(false);
                    }
                }

                // Rebuilds the options menu for the newly shown tab.
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores that time. A second press at 11500 ms is 1500 ms
        // later, which is not over 2000, so the app exits. A press at 13000 ms instead shows the
        // toast again and resets the time.
        if (System.currentTimeMillis() - mLastExitTime > 2 * 1000) {
            AppContext.showToastShort("再按一次返回键退出");
            mLastExitTime = System.currentTimeMillis();
        } else
            PageManager.get().exitApp();
    }
}
