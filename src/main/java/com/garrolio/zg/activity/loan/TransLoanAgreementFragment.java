/*
 * Loads the transfer agreement into the web view, using the app host plus the oldOrderId taken
 * from the hosting activity's intent.
 */
package com.garrolio.zg.activity.loan;

import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.WebFragment;

public class TransLoanAgreementFragment extends WebFragment {

    @Override
    protected void loadData() {
        String oldOrderId = mContext.getIntent().getStringExtra("oldOrderId");
        String url = AppConfig.HOST + "llf/trans/agreement?oldOrderId=" + oldOrderId;
        webView.loadUrl(url);
    }
}
