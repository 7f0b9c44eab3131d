/*
 * Shows the recharge agreement as a WebFragment that supplies only its own layout.
 */
package com.garrolio.zg.activity.pay;

import com.garrolio.zg.R;
import com.garrolio.zg.base.WebFragment;

/**
 * 充值协议
 */

public class RechargeAgreementFragment extends WebFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_agreement;
    }

}
