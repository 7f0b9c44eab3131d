/*
 * Offers a fixed list of banks to choose from. loadData parses an inline JSON array into Bank
 * objects using Gson and a TypeToken, with no network request, and shows them through BankAdapter.
 * Tapping a row posts the chosen Bank on the RxBus tag "bank" and closes the host activity, so a
 * screen subscribed to that tag receives the selection.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.adapter.BankAdapter;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.model.Bank;

import java.util.ArrayList;

public class SelectBankFragment extends BaseFragment {

    private ListView listView;
    private BankAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_select_bank;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new BankAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Each entry carries bankCode, bankId, bankName and rowId, and the array order is the
        // display order.
        String data = "[{\"bankCode\":\"0103\",\"bankId\":\"1\",\"bankName\":\"中国农业银行\",\"rowId\":1},{\"bankCode\":\"0102\",\"bankId\":\"2\",\"bankName\":\"中国工商银行\",\"rowId\":2},{\"bankCode\":\"0104\",\"bankId\":\"3\",\"bankName\":\"中国银行\",\"rowId\":3},{\"bankCode\":\"0105\",\"bankId\":\"4\",\"bankName\":\"中国建设银行\",\"rowId\":4},{\"bankCode\":\"0301\",\"bankId\":\"5\",\"bankName\":\"交通银行\",\"rowId\":5},{\"bankCode\":\"0303\",\"bankId\":\"6\",\"bankName\":\"光大银行\",\"rowId\":6},{\"bankCode\":\"0304\",\"bankId\":\"7\",\"bankName\":\"华夏银行\",\"rowId\":7},{\"bankCode\":\"0305\",\"bankId\":\"8\",\"bankName\":\"中国民生银行\",\"rowId\":8},{\"bankCode\":\"0308\",\"bankId\":\"9\",\"bankName\":\"招商银行\",\"rowId\":9},{\"bankCode\":\"0310\",\"bankId\":\"10\",\"bankName\":\"浦东发展银行\",\"rowId\":10},{\"bankCode\":\"0306\",\"bankId\":\"11\",\"bankName\":\"广发银行\",\"rowId\":11},{\"bankCode\":\"0302\",\"bankId\":\"12\",\"bankName\":\"中信银行\",\"rowId\":12},{\"bankCode\":\"0307\",\"bankId\":\"13\",\"bankName\":\"平安银行\",\"rowId\":13},{\"bankCode\":\"0403\",\"bankId\":\"14\",\"bankName\":\"邮政银行\",\"rowId\":14}]";
        // The anonymous TypeToken subclass keeps the generic ArrayList<Bank> type, so Gson builds
        // Bank objects instead of maps.
        ArrayList<Bank> banks = new Gson().fromJson(data, new TypeToken<ArrayList<Bank>>() {
        }.getType());
        adapter.setData(banks);
        // Called right after setData because the data is local and there is nothing to wait for.
        showLoadSuccessLayout();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = (Bank) adapter.getItem(position);
                // The selection leaves only through the "bank" bus event, and finishing the
                // activity returns no result.
                RxBus.get().post("bank", bank);
                mContext.finish();
            }
        });
    }

}
