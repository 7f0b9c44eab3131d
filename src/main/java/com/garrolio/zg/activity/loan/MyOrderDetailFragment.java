/*
 * Loads one loan order by the "orderId" extra of the hosting activity and shows it in a
 * MyOrderBaseDetailFragment embedded in contentL. Each load or refresh makes a new queryLoanDetail
 * request, parses the JSON reply with Gson into MyOrderDetail and passes it to the child's
 * refreshView. A failed request shows the failure layout, and either outcome ends the
 * pull-to-refresh.
 */
package com.garrolio.zg.activity.loan;

import android.view.View;

import com.google.gson.Gson;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

public class MyOrderDetailFragment extends BaseFragment {

    private String orderId;

    private MyOrderBaseDetailFragment oldOrderFragment;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The id is read once here; refreshes reuse it.
        orderId = mContext.getIntent().getStringExtra("orderId");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The child is added only on the first load, so refreshes reuse the same instance instead
        // of stacking fragments.
        if (oldOrderFragment == null) {
            oldOrderFragment = new MyOrderBaseDetailFragment();
            UIHelper.addFragment(mContext.getSupportFragmentManager(), oldOrderFragment, R.id.contentL);
        }

        UserApi.queryLoanDetail(orderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String response) {

                MyOrderDetail data = new Gson().fromJson(response, MyOrderDetail.class);
                // The child must have its views bound and init done by the time the reply arrives,
                // or refreshView touches unbound fields.
                oldOrderFragment.refreshView(data);
                showLoadSuccessLayout();
                refreshComplete();
            }

            @Override
            public void onRequestFailure(int failureCode, String responseString) {
                loadDataFail();
                refreshComplete();
            }
        });
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_order_detail;
    }
}
