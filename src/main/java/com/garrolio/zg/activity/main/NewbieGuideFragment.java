/*
 * Static guide page that only supplies the fragment_newbie_guide layout to BaseFragment.
 */
package com.garrolio.zg.activity.main;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;

public class NewbieGuideFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newbie_guide;
    }
}
