/*
 * Fragment that only supplies its layout, fragment_what_trans, with no views bound or data loaded.
 */
package com.garrolio.zg.activity.loan;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;

/**
 * Description:什么是转账信息
 */
public class WhatTransFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_what_trans;
    }
}
