/*
 * Add-bank-card form: the user picks a bank and enters a card number and reserved phone, while the
 * name field is filled from the cached user and locked. It requires a payment password first;
 * otherwise it redirects to that setup page and closes. A card number of 16 or more characters
 * triggers, after a 600 ms pause, a lookup that selects the matching entry from a fixed local bank
 * list. A bank can also come from a dialog or from RxBus under "bank". Confirm checks the phone
 * and passes bank name, number and phone to the validation page.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdelix.mylibrary.utils.BankUtils;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.UIUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.Bank;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

/**
 * 添加银行卡
 */
public class AddBankCardFragment extends BaseFragment {
    /**
     * Message code for the delayed card-number-to-bank lookup run in handleMessage.
     */
    private static final int CHECK_BANK = 0x01;
    /**
     * Fixed list parsed in loadData. checkBank and showBankDialog both iterate it, so they depend
     * on loadData having run.
     */
    private ArrayList<Bank> banks;
    private EditText stayPhoneET;
    private EditText bankCardNumET;
    private TextView selectBankTV;
    private TextView ensureBT;
    private EditText realNameET;
    /**
     * Selected bank, set by the RxBus event, by checkBank from the card number, or by the dialog.
     * toValidate reads its name.
     */
    private Bank mBank;
    private Observable<Bank> mBankObservable;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        bankCardNumET = (EditText) findViewById(R.id.bankCardNumET);
        selectBankTV = (TextView) findViewById(R.id.selectBankTV);
        realNameET = (EditText) findViewById(R.id.realNameET);
        stayPhoneET = (EditText) findViewById(R.id.stayPhoneET);
    }

    @Override
    protected void loadData() {
        super.loadData();
        String bankJson = "[{\"bankCode\":\"0103\",\"bankId\":\"1\",\"bankName\":\"中国农业银行\",\"rowId\":1},{\"bankCode\":\"0102\",\"bankId\":\"2\",\"bankName\":\"中国工商银行\",\"rowId\":2},{\"bankCode\":\"0104\",\"bankId\":\"3\",\"bankName\":\"中国银行\",\"rowId\":3},{\"bankCode\":\"0105\",\"bankId\":\"4\",\"bankName\":\"中国建设银行\",\"rowId\":4},{\"bankCode\":\"0301\",\"bankId\":\"5\",\"bankName\":\"交通银行\",\"rowId\":5},{\"bankCode\":\"0303\",\"bankId\":\"6\",\"bankName\":\"光大银行\",\"rowId\":6},{\"bankCode\":\"0304\",\"bankId\":\"7\",\"bankName\":\"华夏银行\",\"rowId\":7},{\"bankCode\":\"0305\",\"bankId\":\"8\",\"bankName\":\"中国民生银行\",\"rowId\":8},{\"bankCode\":\"0308\",\"bankId\":\"9\",\"bankName\":\"招商银行\",\"rowId\":9},{\"bankCode\":\"0310\",\"bankId\":\"10\",\"bankName\":\"浦东发展银行\",\"rowId\":10},{\"bankCode\":\"0306\",\"bankId\":\"11\",\"bankName\":\"广发银行\",\"rowId\":11},{\"bankCode\":\"0302\",\"bankId\":\"12\",\"bankName\":\"中信银行\",\"rowId\":12},{\"bankCode\":\"0307\",\"bankId\":\"13\",\"bankName\":\"平安银行\",\"rowId\":13},{\"bankCode\":\"0403\",\"bankId\":\"14\",\"bankName\":\"邮政银行\",\"rowId\":14}]";
        // TypeToken carries the generic list type, so Gson builds Bank objects rather than maps.
        banks = new Gson().fromJson(bankJson, new TypeToken<ArrayList<Bank>>() {
        }.getType());
        UserEntity user = UserCache.getUserEntity();
        // Only a user flagged "Y" for a payment password goes on. Their name is shown masked and
        // cannot be edited.
        if (StringUtils.equals(user.getIsSetPayPass(), "Y")) {
            realNameET.setText(StringUtils.markUserName(user.getName()));
            realNameET.setEnabled(false);
        } else {
            showToast("请先设置支付密码！");
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "addBankCard");
            UIHelper.showSimpleBack(mContext, SimpleBackPage.SET_TRADE_PWD, bundle);
            // Finishing the host activity closes this form, so the user gets back to it only by
            // opening it again.
            mContext.finish();
        }
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        mBankObservable = RxBus.get().register("bank", Bank.class);
        mBankObservable.subscribe(new Action1<Bank>() {
            @Override
            public void call(Bank bank) {
                if (bank != null) {
                    mBank = bank;
                    selectBankTV.setText(bank.getBankName());
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(ensureBT, selectBankTV, bankCardNumET, stayPhoneET);
        bankCardNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = bankCardNumET.getText().toString();
                // Each change cancels any pending lookup. With 16 or more characters the lookup
                // waits 600 ms, so it runs once typing pauses; shorter input is checked at once.
                // Typing a 17th digit within 600 ms of the 16th replaces the first scheduled
                // check.
                if (StringUtils.isNotEmpty(num) && num.length() >= 16) {
                    mHandler.removeMessages(CHECK_BANK);
                    mHandler.sendEmptyMessageDelayed(CHECK_BANK, 600);
                } else {
                    mHandler.removeMessages(CHECK_BANK);
                    mHandler.sendEmptyMessage(CHECK_BANK);
                }
            }
        });
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toValidate();
            }
        });
        selectBankTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankDialog();
            }
        });
    }

    private void toValidate() {
        String bank = mBank.getBankName();
        String phone = stayPhoneET.getText().toString();
        String num = bankCardNumET.getText().toString();
        // Only the phone is checked here; bank name and card number go on as entered.
        if (!StringUtils.isPhoneNum(phone)) {
            AppContext.showToast("请输入正确的手机号码");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bank", bank);
            bundle.putString("num", num);
            bundle.putString("phone", phone);
            UIHelper.showSimpleBack(mContext, SimpleBackPage.ADD_BANK_VALIDATE, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the observable registered under "bank" in initRxBus.
        RxBus.get().unregister("bank", mBankObservable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_add_bank_card;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case CHECK_BANK:
                // The field is read when the message arrives, so a delayed check sees the latest
                // text. An empty bank name leaves the current selection unchanged.
                String bankName = BankUtils.getBankNameByNum(bankCardNumET.getText().toString());
                if (StringUtils.isNotEmpty(bankName)) {
                    checkBank(bankName);
                }
                break;
        }
    }

    private void checkBank(String bankName) {
        // Matches on equality or on either name containing the other, and stops at the first hit
        // in list order.
        for (Bank bank : banks) {
            if (StringUtils.equals(bank.getBankName(), bankName) || bankName.contains(bank.getBankName())
                    || bank.getBankName().contains(bankName)) {
                mBank = bank;
                selectBankTV.setText(mBank.getBankName());
                LogUtils.i("mBank--->" + new Gson().toJson(mBank));
                break;
            }
        }
    }

    public void showBankDialog() {
        ArrayList<String> list = new ArrayList<>();
        for (Bank bank : banks) {
            list.add(bank.getBankName());
        }
        // The current text of selectBankTV is passed as the preselected item.
        UIHelper.showSelectDialog(list, "请选择开户银行", selectBankTV.getText().toString(),
                mContext, new UIUtils.OnSelectEnsuredListener() {
                    @Override
                    public void onSelectEnsured(Object data, int position) {
                        String name = String.valueOf(data);
                        String inputNumBankName = BankUtils.getBankNameByNum(bankCardNumET.getText().toString());
                        // Names match as in checkBank, one containing the other. On a mismatch the
                        // card number is cleared, but the chosen bank is still applied below.
                        if (StringUtils.isNotEmpty(inputNumBankName) && !name.contains(inputNumBankName)
                                && !inputNumBankName.contains(name)) {
                            AppContext.showToast("银行和卡号不匹配，请重新输入卡号");
                            bankCardNumET.setText("");
                            bankCardNumET.requestFocus();
                        }
                        // position indexes banks directly, because list was built from banks in
                        // the same order.
                        mBank = banks.get(position);
                        selectBankTV.setText(mBank.getBankName());
                        LogUtils.i("mBank--->" + new Gson().toJson(mBank));
                    }
                });
    }
}
