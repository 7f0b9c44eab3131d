/*
 * Shows a paged list of the current user's loan orders, filtered by a type string. The orders are
 * fetched from UserApi using the cached user's uid and parsed from a JSON array into LoanInfo
 * rows. The base list fragment drives paging through requestList, and the callback reports back
 * with requestListFinish. When the first load happens depends on isSelect: a selected instance
 * loads in loadData, and any other instance waits until it first becomes visible to the user.
 */
package com.garrolio.zg.activity.loan;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.MyOrderAdapter;
import com.garrolio.zg.base.BaseListFragment;
import com.garrolio.zg.model.LoanInfo;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.util.ArrayList;

public class MyOrderListFragment extends BaseListFragment {

	private String type;
	private String approveUserId;
	private boolean hasLoadOnce = false;
	/**
	 * True for the instance that should load as soon as its data phase starts; false defers the
	 * first load to setUserVisibleHint.
	 */
	private boolean isSelect = false;
	
	/**
	 * The fields are set directly on the new instance, so type and isSelect must be chosen here
	 * before the fragment is shown.
	 */
	public static MyOrderListFragment create(boolean isSelect, String type) {
		MyOrderListFragment fragment = new MyOrderListFragment();
		fragment.isSelect = isSelect;
		fragment.type = type;
		return fragment;
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		UserEntity user = UserCache.getUserEntity();
		approveUserId = user.getUid();
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnScrollListener(mScrollListener);
        mListAdapter = new MyOrderAdapter();
        mListView.setAdapter(mListAdapter);
        // Each page request asks for 10 rows.
        setPageSize(10);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list;
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		if(isSelect) {
			refreshData();
        }
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

	    // hasLoadOnce keeps this to a single load: making the page visible again later does not
	    // refetch.
	    if(!isSelect && isVisibleToUser && !hasLoadOnce){
	        refreshData();
	        hasLoadOnce = true;
        }
	}

	@Override
	protected void requestList(int page) {
		UserApi.queryMyOrder(type, approveUserId, page, getPageSize(), new BaseResponseHandler() {
			
			@Override
			public void onRequestSuccess(String msg) {
				Gson gson = new Gson();
				ArrayList<LoanInfo> list = gson.fromJson(msg, new TypeToken<ArrayList<LoanInfo>>() {}.getType());
				requestListFinish(true, list);
			}
			
			@Override
			public void onRequestFailure(int code, String msg) {
				requestListFinish(false, null);
				
			}
		});
	}
	
}
