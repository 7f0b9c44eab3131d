/*
 * Shows one transfer order's progress and its profit-return list. The order arrives as a
 * serialized TransOrder extra on the host activity's intent and is read in init. loadData then
 * queries the loan detail by the order's newOrderId and fills the list from the response, while
 * the three-step timeline is drawn from the TransOrder's own dates. Views are bound in
 * onCreateView and unbound in onDestroyView, so a reply that arrives after the view is gone must
 * not touch them.
 */
package com.garrolio.zg.activity.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.view.AdjustHeightListView;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.OrderRepayAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.model.RepayInfo;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.util.ArrayList;

public class MyTransDetailFragment extends BaseFragment {
    /**
     * Read from the intent in init. loadData and the click handler both dereference it, so init
     * must run before either.
     */
    private TransOrder transOrder;
    @BindView(R.id.step2IV)
    ImageView step2IV;
    @BindView(R.id.step2TV1)
    TextView step2TV1;
    @BindView(R.id.step2TV2)
    TextView step2TV2;
    @BindView(R.id.step2TV3)
    TextView step2TV3;
    @BindView(R.id.step3IV)
    ImageView step3IV;
    @BindView(R.id.step3TV1)
    TextView step3TV1;
    @BindView(R.id.step3TV2)
    TextView step3TV2;
    @BindView(R.id.timeTV1)
    TextView timeTV1;
    @BindView(R.id.timeTV2)
    TextView timeTV2;
    @BindView(R.id.timeTV3)
    TextView timeTV3;
    @BindView(R.id.noProfitTV)
    TextView noProfitTV;
    @BindView(R.id.listView)
    AdjustHeightListView listView;
    private OrderRepayAdapter adapter;

    Unbinder unbinder;

    @Override
    protected void init() {
        super.init();
        // The extra is looked up on the activity's intent, not on fragment arguments, so the
        // activity must be started with a "transOrder" extra.
        transOrder = (TransOrder) mContext.getIntent().getSerializableExtra("transOrder");
        adapter = new OrderRepayAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        UserApi.queryLoanDetail(transOrder.newOrderId, new BaseResponseHandler() {

            @Override
            public void onRequestSuccess(String msg) {
                // The page has left and its views are unbound.
                if (getView() == null) {
                    return;
                }
                Gson gson = new Gson();
                MyOrderDetail orderDetail = gson.fromJson(msg, MyOrderDetail.class);
                // A body that parses to null is a failed load.
                if (orderDetail != null) {
                    MyOrderDetail.Info orderInfo = orderDetail.getDivideOrder();
                    // The list shows only when divideOrder is present and the profit list has at
                    // least one entry. Otherwise, for example with an empty list or a missing
                    // divideOrder, the placeholder text takes its place.
                    if (orderInfo != null) {
                        ArrayList<RepayInfo> orderList = orderDetail.getProfitReturnList();
                        if (orderList != null && orderList.size() > 0) {
                            adapter.setData(orderList);
                            noProfitTV.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            noProfitTV.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        noProfitTV.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    // The timeline comes from transOrder, not from the response. Step 1 always
                    // gets applyDate, step 2 lights up only with a non-empty auditDate, and step 3
                    // only with a non-empty finishDtime. So an order with an audit date but no
                    // finish date shows two highlighted steps and an unchanged third.
                    timeTV1.setText(transOrder.applyDate);
                    if (StringUtils.isNotEmpty(transOrder.auditDate)) {
                        step2IV.setImageResource(R.mipmap.ic_cbx_checked);
                        step2TV1.setTextColor(mContext.getResources().getColor(R.color.main_text_color_yellow));
                        step2TV2.setTextColor(mContext.getResources().getColor(R.color.main_text_color_yellow));
                        step2TV3.setTextColor(mContext.getResources().getColor(R.color.main_text_color_yellow));
                        timeTV2.setText(transOrder.auditDate);
                    }
                    if (StringUtils.isNotEmpty(transOrder.finishDtime)) {
                        step3IV.setImageResource(R.mipmap.ic_cbx_checked);
                        step3TV1.setTextColor(mContext.getResources().getColor(R.color.main_text_color_yellow));
                        step3TV2.setTextColor(mContext.getResources().getColor(R.color.main_text_color_yellow));
                        timeTV3.setText(transOrder.finishDtime);
                    }
                    // Both outcomes past the view check end with refreshComplete, so the refresh
                    // state ends whether the detail parsed or not.
                    showLoadSuccessLayout();
                    refreshComplete();
                } else {
                    loadDataFail();
                    refreshComplete();
                }
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                loadDataFail();
                refreshComplete();
            }
        });
    }

    @Override
    public void refreshData() {
        // A refresh reruns the full query; nothing is kept between loads.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_trans_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class has inflated the root view. The returned Unbinder
        // is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, which is why the success callback checks getView
        // before using them.
        unbinder.unbind();
    }

    @OnClick(R.id.oldOrderTV)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        // Opens the detail page for the order this transfer came from, passing oldOrderId under
        // the "orderId" key.
        bundle.putString("orderId", transOrder.oldOrderId);
        UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_ORDER_DETAIL, bundle);
    }
}
