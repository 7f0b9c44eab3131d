/*
 * Fragment for a missing page: 20 ms after its automatic load, the failure overlay shows its
 * message, and tapping it does nothing.
 */
package com.garrolio.zg.base;

import com.garrolio.zg.R;

public class NoFindFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_find;
    }

    @Override
    protected void loadData() {
        super.loadData();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingFailLayout("找不到该页面了，请返回重试", false, null);
            }
        }, 20);
    }
}
