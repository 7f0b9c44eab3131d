/*
 * Searches transfer orders by a typed name. Each text change either clears the results at once
 * (when the box is empty) or reschedules a TO_SEARCH message on mHandler. When that message
 * arrives, handleMessage sends the current text to UserApi and fills the adapter. A loading row
 * shows while the request runs, and noneTV shows a message when nothing is found or the request
 * fails.
 */
package com.garrolio.zg.activity.loan;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.TransOrderAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.Constant;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import java.util.ArrayList;

public class SearchTransOrderFragment extends BaseFragment {

	private EditText searchET;
	private TransOrderAdapter mListAdapter;
	private View loadingView;
	private ListView listView;
	private TextView noneTV;
	private View loadingL;

	public SearchTransOrderFragment() {
		// Created in the constructor rather than in initViews, so the adapter and its rows outlive
		// the fragment's view.
		mListAdapter = new TransOrderAdapter();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_search;
	}
	
	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		loadingView = findViewById(R.id.loadingView);
        ViewUtils.setImageAnimation((ImageView) loadingView, R.drawable.custom_loading);
        loadingL = findViewById(R.id.loadingL);
        // The loading row stays hidden until a search actually starts.
        loadingL.setVisibility(View.GONE);
        noneTV = (TextView) findViewById(R.id.noneTV);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mListAdapter);
        searchET = (EditText) findViewById(R.id.searchET);
        searchET.requestFocus();
        // The keyboard is requested 100 ms after focus instead of at once, giving the field time
        // to be attached and focused.
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showKeyboard(searchET);
			}
		}, 100);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		searchET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String content = searchET.getText().toString();
				if(StringUtils.isEmpty(content)) {
					mListAdapter.clear();
					// Cancelling here stops a search that was queued before the box was emptied
					// from running afterwards.
					mHandler.removeMessages(Constant.TO_SEARCH);
					noneTV.setText("请输入要查询的姓名！");
					noneTV.setVisibility(View.VISIBLE);
					loadingL.setVisibility(View.GONE);
				} else {
					// debounce: search only after typing pauses
					mHandler.removeMessages(Constant.TO_SEARCH);
					// Removing before sending means only the last change starts a query. Typing
					// five letters 200 ms apart sends one request, 600 ms after the fifth.
					mHandler.sendEmptyMessageDelayed(Constant.TO_SEARCH, 600);
				}
			}
		});
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == Constant.TO_SEARCH) {
			noneTV.setVisibility(View.GONE);
			loadingL.setVisibility(View.VISIBLE);
			final String content = searchET.getText().toString();
			// Only the first page, of at most 100 matches, is fetched; the three empty strings are
			// sent as given.
			UserApi.getTransListBySearch(content, "", "", "", 1, 100, new BaseResponseHandler() {
				
				@Override
				public void onRequestSuccess(String msg) {
					// The text has changed since: this answer is for an old query.
					if (!content.equals(searchET.getText().toString())) {
						return;
					}
					Gson gson = new Gson();
					// Gson returns null for an empty body, which the check below treats as no
					// results.
					ArrayList<TransOrder> transOrder = gson.fromJson(msg, new TypeToken<ArrayList<TransOrder>>() {}.getType());
					loadingL.setVisibility(View.GONE);
					if(transOrder != null && transOrder.size() > 0) {
						mListAdapter.setData(transOrder);
						noneTV.setVisibility(View.GONE);
					} else {
						mListAdapter.clear();
						noneTV.setText("未找到相关内容，请重试！");
						noneTV.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onRequestFailure(int code, String msg) {
					if (!content.equals(searchET.getText().toString())) {
						return;
					}
					loadingL.setVisibility(View.GONE);
					// The previous rows stay in the adapter beneath the failure message.
					noneTV.setText("查找失败，请重试！");
					noneTV.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Finishes the whole activity with the search slide animation. Returning true marks the
		// back press as handled.
		mContext.finish();
		mContext.overridePendingTransition(R.anim.activity_left_search_in, R.anim.activity_left_search_out);
		return true;
	}
	
	
}
