/*
 * Shows a completed recharge, using the amount and gateway order id taken from the host activity's
 * intent extras "amount" and "fyOrderId". The confirm button closes this page together with the
 * recharge page.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;

public class RechargeSuccessFragment extends BaseFragment {

    private TextView amountTV;
    private TextView numTV;
    private TextView confirmBT;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_recharge_success;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Relies on initViews having bound amountTV and numTV; the amount goes through
        // formatAmountDefault and the order id is shown unchanged.
        String amount = mContext.getIntent().getStringExtra("amount");
        String fyOrderId = mContext.getIntent().getStringExtra("fyOrderId");
        amountTV.setText(StringUtils.formatAmountDefault(amount));
        numTV.setText(fyOrderId);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        amountTV = (TextView) view.findViewById(R.id.buyAmtTV);
        numTV = (TextView) view.findViewById(R.id.numTV);
        confirmBT = (TextView) view.findViewById(R.id.confirmBT);
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
                // Also closes the SimpleBackPage.RECHARGE page through PageManager, so the user
                // does not land back on the recharge form.
                PageManager.get().finishSimplePage(SimpleBackPage.RECHARGE);
            }
        });
    }
}
