/*
 * Market order list. For users of type "1", it loads pages of five loans without a lender and
 * shows them through a LoanAdapter. Other users get the base failure layout with an apply-first
 * message that opens the apply page on tap. Data reloads on load, on resume while visible, and
 * each time the fragment is unhidden.
 */
package com.garrolio.zg.activity.main;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.LoanAdapter;
import com.garrolio.zg.base.BaseListFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.LoanInfo;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.util.ArrayList;

public class OrderListFragment extends BaseListFragment {

    private String approveUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setPageSize(5);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(mScrollListener);
        // true: these are market orders, so LoanAdapter masks the borrowers' names and opens each
        // order as a market order.
        mListAdapter = new LoanAdapter(true);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page is refreshed through onHiddenChanged instead, once it is shown.
        if (isVisible()) {
            LogUtils.i("----> onResume");
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.i("----> onHiddenChanged");
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void refreshData() {
        UserEntity user = UserCache.getUserEntity();
        approveUserId = user.getUid();

        if (StringUtils.equals(user.getUserType(), "1")) {//审核人员
            // Goes through the base list refresh only for users of type "1".
            super.refreshData();
        } else {
            // Tapping this layout opens the apply page rather than retrying the load.
            showLoadingFailLayout("请先申请掌柜", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.APPLY_ZG);
                }
            });
        }
    }

    @Override
    protected void requestList(final int page) {
        // The query is sent without approveUserId; only page and page size go with it.
        UserApi.queryLoanWithoutLender(page, getPageSize(), new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                ArrayList<LoanInfo> list = new Gson().fromJson(msg, new TypeToken<ArrayList<LoanInfo>>() {
                }.getType());
                requestListFinish(true, list);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // Ends the page request as failed, then shows the server's message as a toast.
                requestListFinish(false, null);
                showToast(msg);
            }
        });
    }
}
