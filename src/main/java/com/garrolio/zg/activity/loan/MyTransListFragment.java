/*
 * Shows a paged list of the cached user's transfer orders. setListener reads the uid and installs
 * the adapter and scroll listener. loadData starts a refresh every time it runs. The base list
 * fragment calls requestList for each page, and the parsed TransOrder array goes back through
 * requestListFinish.
 */
package com.garrolio.zg.activity.loan;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.MyTransAdapter;
import com.garrolio.zg.base.BaseListFragment;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.util.ArrayList;

public class MyTransListFragment extends BaseListFragment {

	private String userId;
	
	@Override
	protected void setListener() {
		super.setListener();
		UserEntity user = UserCache.getUserEntity();
		userId = user.getUid();
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnScrollListener(mScrollListener);
        mListAdapter = new MyTransAdapter();
        // No page size is set here, so getPageSize returns whatever the base class holds.
        mListView.setAdapter(mListAdapter);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list;
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		refreshData();
	}

	@Override
	protected void requestList(int page) {
		UserApi.getMyTrans(userId, page, getPageSize(), new BaseResponseHandler() {
			
			@Override
			public void onRequestSuccess(String msg) {
				Gson gson = new Gson();
				ArrayList<TransOrder> transOrder = gson.fromJson(msg, new TypeToken<ArrayList<TransOrder>>() {}.getType());
				requestListFinish(true, transOrder);
			}
			
			@Override
			public void onRequestFailure(int code, String msg) {
				// A failure reports no rows; the base class decides how to present it.
				requestListFinish(false, null);				
			}
		});
	}
	
}
