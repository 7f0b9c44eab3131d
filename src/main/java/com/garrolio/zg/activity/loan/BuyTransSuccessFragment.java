/*
 * Shows a fixed layout whose single confirm button calls finish on the hosting activity kept in
 * mContext; setListener relies on initViews having run first, because that is where the button is
 * looked up.
 */
package com.garrolio.zg.activity.loan;

import android.view.View;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;

public class BuyTransSuccessFragment extends BaseFragment {
    private TextView confirmBT;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_buy_trans_success;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        confirmBT = (TextView) rootView.findViewById(R.id.confirmBT);
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.finish();
            }
        });
    }
}
