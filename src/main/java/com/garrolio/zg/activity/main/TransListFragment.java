/*
 * Lists the user's trade orders in a paged list, with paging and failure display handled by
 * BaseListFragment. The list refreshes whenever the fragment becomes visible, either on resume
 * while visible or when it is unhidden. refreshData only asks the base class for data when the
 * cached user's type is "1"; any other type clears the list and shows a prompt that opens the
 * apply page. requestList fetches one page through UserApi and hands the parsed orders, or a
 * failure, back through requestListFinish. loadError replaces the handling of error type 1001 with
 * a tap-to-refresh message.
 */
package com.garrolio.zg.activity.main;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.TransOrderAdapter;
import com.garrolio.zg.base.BaseListFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.util.ArrayList;

/**
 * 交易列表
 **/
public class TransListFragment extends BaseListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trans_list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnScrollListener(mScrollListener);
        // refreshData clears this adapter for other user types, so it must exist before the first
        // refresh.
        mListAdapter = new TransOrderAdapter();
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.searchL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.SEARCH);
                // The custom transition is applied right after starting the search page.
                mContext.overridePendingTransition(R.anim.activity_to_search_in, R.anim.activity_to_search_out);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment kept hidden while another is shown skips loading here; onHiddenChanged loads
        // it once it is revealed.
        if (isVisible()) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }


    @Override
    public void refreshData() {
        UserEntity user= UserCache.getUserEntity();
        // Only user type "1" goes through the base refresh; any other value ends in the apply
        // prompt.
        if(StringUtils.equals(user.getUserType(),"1")){
            super.refreshData();
        }else{
            // Clears rows from an earlier load so they do not stay behind the prompt.
            mListAdapter.clear();
            showLoadingFailLayout("请先申请掌柜，点击前往", false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The prompt passes false, unlike the empty-list prompt, and its tap opens the
                    // apply page instead of refreshing.
                    UIHelper.showSimpleBack(mContext,SimpleBackPage.APPLY_ZG);
                }
            });
        }
    }

    @Override
    protected void requestList(final int page) {
        UserApi.getTransList(page, getPageSize(), new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // The success message is the JSON array itself; the TypeToken keeps the TransOrder
                // element type for Gson.
                ArrayList<TransOrder> transOrder = new Gson().fromJson(msg, new TypeToken<ArrayList<TransOrder>>() {
                }.getType());
                requestListFinish(true, transOrder);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // A null list with false tells the base class this page failed.
                requestListFinish(false, null);
            }
        });
    }


    @Override
    protected void loadError(int type) {
        switch (type) {
            // Type 1001 gets an empty-orders message whose tap runs refreshData again; every other
            // type falls back to the base handling.
            case 1001:
                showLoadingFailLayout("暂无可交易订单，点击刷新", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshData();
                    }
                });
                break;
            default:
                super.loadError(type);
                break;
        }
    }
}
