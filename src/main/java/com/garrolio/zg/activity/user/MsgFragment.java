/*
 * Shows the user's messages as a paged list of ten per page. setListener binds the list view,
 * scroll listener and adapter, loadData starts a refresh, and requestList fetches one page and
 * reports it through requestListFinish.
 */
package com.garrolio.zg.activity.user;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.MsgAdapter;
import com.garrolio.zg.base.BaseListFragment;
import com.garrolio.zg.model.MsgInfo;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.util.ArrayList;

/**
 * 描述:消息
 */

public class MsgFragment extends BaseListFragment {

	@Override
	protected void setListener() {
		super.setListener();
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnScrollListener(mScrollListener);
		mListAdapter = new MsgAdapter();
		mListView.setAdapter(mListAdapter);
		setPageSize(10);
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
		UserApi.getMsgList(page, getPageSize(), new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String msg) {
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type so Gson builds MsgInfo objects
				// rather than maps.
				ArrayList<MsgInfo> list = gson.fromJson(msg, new TypeToken<ArrayList<MsgInfo>>() {
				}.getType());
				requestListFinish(true, list);
			}

			@Override
			public void onRequestFailure(int code, String msg) {
				// Failure reports no list, leaving the empty result to requestListFinish.
				requestListFinish(false, null);
			}
		});
	}


}
