/*
 * Web page showing the loan agreement for the intent's "orderId", loaded from AppConfig.HOST plus
 * the agreement path.
 */
package com.garrolio.zg.activity.loan;

import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.WebFragment;

public class LoanAgreementFragment extends WebFragment {

    @Override
    protected void loadData() {
        String orderId = mContext.getIntent().getStringExtra("orderId");
        String url = AppConfig.HOST + "llf/loan/agreement?orderId="+orderId;
        webView.loadUrl(url);
    }
}
