/*
 * Shows the real name and ID number of the user stored in UserCache, formatted through StringUtils
 * helpers, without any network request.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;

/**
 * @description : 实名认证信息
 */
public class RealNameInfoFragment extends BaseFragment {

    private TextView nameTV, idCardTV;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_real_name;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        idCardTV = (TextView) findViewById(R.id.idCardTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Reads from the cache, so a user must already be stored there when this page loads.
        UserEntity user = UserCache.getUserEntity();
        idCardTV.setText(StringUtils.markCerNum(user.getIdno()));
        nameTV.setText(StringUtils.markUserName(user.getName()));
    }
}
