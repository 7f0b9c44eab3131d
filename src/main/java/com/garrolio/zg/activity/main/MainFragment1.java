/*
 * Home list page: a header with two running totals and an apply button sits above a loan list of
 * five items per page. It first fills the header and the list from values cached on UserCache's
 * user, then refreshes from the server on load, on resume while visible, and whenever it is
 * unhidden. Users of type "1" get the paged applications for their uid, and each first page also
 * updates the cache and reloads the totals. Other users get an empty list, the apply button and
 * only the totals.
 */
package com.garrolio.zg.activity.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.garrolio.zg.model.Other;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.util.ArrayList;

public class MainFragment1 extends BaseListFragment {

    private TextView applyTV, nothingTV, listLabelTV;
    private TextView numTV1, numTV2;
    /**
     * Set from the cached user in refreshData and read by requestList, so refreshData must run
     * before any page is requested.
     */
    private String approveUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main1;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setPageSize(5);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(mScrollListener);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        initHead();
        mListAdapter = new LoanAdapter();
        mListView.setAdapter(mListAdapter);
        // Runs after the adapter is set because a cached list is passed to requestListFinish just
        // like a server page.
        loadCache();
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshData();
    }

    private void loadCache() {
        UserEntity user = UserCache.getUserEntity();
        // Empty cached strings leave the header's layout text unchanged.
        if (StringUtils.isNotEmpty(user.getTotalNumCache()))
            numTV1.setText(user.getTotalNumCache());
        if (StringUtils.isNotEmpty(user.getTotalProfitCache()))
            numTV2.setText(user.getTotalProfitCache());
        ArrayList<LoanInfo> cacheList = user.getLoanCache();
        // With no cached list, the empty-state text keeps whatever visibility the layout gives it.
        if (cacheList != null) {
            nothingTV.setVisibility(View.GONE);
            requestListFinish(true, cacheList);
        }
    }

    private void initHead() {
        View headView = mContext.getLayoutInflater().inflate(R.layout.layout_main1_head, null);
        applyTV = (TextView) headView.findViewById(R.id.applyTV);
        nothingTV = (TextView) headView.findViewById(R.id.nothingTV);
        listLabelTV = (TextView) headView.findViewById(R.id.listLabelTV);
        numTV1 = (TextView) headView.findViewById(R.id.numTV1);
        numTV2 = (TextView) headView.findViewById(R.id.numTV2);

        headView.findViewById(R.id.bannerIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.NEWBIE_GUIDE);
            }
        });
        ((ListView) mListView).addHeaderView(headView);
    }

    @Override
    protected void setListener() {
        super.setListener();
        applyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.APPLY_ZG);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab is skipped here and refreshed through onHiddenChanged when it is shown
        // again.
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
            listLabelTV.setText("当前待办理订单");
            applyTV.setVisibility(View.GONE);
            super.refreshData();
        } else {
            listLabelTV.setText("申请掌柜");
            // Clears items left over from the cache or an earlier refresh, since this user type
            // has no list request.
            mListAdapter.clear();
            applyTV.setVisibility(View.VISIBLE);
            loadTotalInfo();
        }
    }

    private void loadTotalInfo() {
        UserApi.getTotalInfo(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                Other other = new Gson().fromJson(msg, Other.class);
                if (other != null) {
                    numTV1.setText(other.getTotalNum());
                    numTV2.setText(other.getTotalProfit());
                    UserCache.updateIndexTotal(other.getTotalNum(), other.getTotalProfit());
                }

                // refreshComplete is called on both paths, so a failed totals request still ends
                // the refresh.
                refreshComplete();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                refreshComplete();
            }
        });
    }

    @Override
    protected void requestList(final int page) {
        UserApi.queryApplyLoan(approveUserId, page, getPageSize(), new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                ArrayList<LoanInfo> list = new Gson().fromJson(msg, new TypeToken<ArrayList<LoanInfo>>() {
                }.getType());
                nothingTV.setVisibility(View.GONE);
                requestListFinish(true, list);
                // Only page 1 is cached and triggers a totals reload; requests for pages 2 and 3
                // leave the header numbers and the cache untouched.
                if (page == 1) {
                    UserCache.updateIndexLoan(list);
                    loadTotalInfo();
                }
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                requestListFinish(false, null);
                showToast(msg);
            }
        });
    }

    @Override
    protected void loadError(int type) {
        switch (type) {
            case 1001:
                nothingTV.setText("订单空空如也，快去邀请用户吧！");
                nothingTV.setVisibility(View.VISIBLE);
                mListAdapter.clear();
                break;
            case 1002:
                nothingTV.setText("列表加载失败，下拉刷新试试");
                nothingTV.setVisibility(View.VISIBLE);
                break;
            default:
                super.loadError(type);
                break;
        }
    }
}
