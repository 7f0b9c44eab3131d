/*
 * Runs the withdrawal form. Loading first fetches the bank card, and only when one exists fetches
 * the balance. Without a card, a dialog offers to add one and closes the activity either way. A
 * watcher on the amount field tidies the input and compares it with the balance. The confirm
 * button is enabled only when the amount is non-empty and not above the balance. Confirming also
 * requires at least 100, asks for the pay password, then submits and opens the success page.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.BankCard;
import com.garrolio.zg.model.Other;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.Utils;

public class WithDrawFragment extends BaseFragment {

	private Button ensureBT;
	private TextView bankTV;
	private TextView cardNumTV;
	private TextView balanceTV;
	private EditText valueET;

	private ImageView bankIconIV;
	private BankCard bankCard;
	/**
	 * Balance text from the server; it stays null until getBalance succeeds.
	 */
	private String balance;


	@Override
	protected int getLayoutId() {
		return R.layout.v3_fragment_withdraw;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		ensureBT = findViewById(R.id.ensureBT);
		// Stays disabled until the amount watcher finds a valid amount.
		ensureBT.setEnabled(false);
		valueET = findViewById(R.id.valueET);
		valueET.requestFocus();
		bankTV = findViewById(R.id.bankTV);
		cardNumTV = findViewById(R.id.cardNumTV);
		balanceTV = findViewById(R.id.balanceTV);
		bankIconIV = findViewById(R.id.bankIconIV);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ensureBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(valueET.getText().toString().trim())) {
					AppContext.showToast("请输入金额");
				} else {
					final String amount = valueET.getText().toString();
					// Enforces a minimum of 100: "99.5" is refused, while "100" goes on to the
					// password dialog.
					if (StringUtils.parseDouble(amount) < 100) {
						AppContext.showToast("提现金额不能低于100元");
					} else {
						showPwdInputDialog("提现金额", amount, new PasswordInputListener() {
							@Override
							public void onPasswordInput(String payPass) {
								doWithDraw(amount, payPass);
							}
						});
					}
				}
			}
		});

		findViewById(R.id.allWithdrawTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the whole balance into the field, which fires the watcher, and moves the
				// cursor to the end.
				if (StringUtils.parseFloat(balance) > 0) {
					valueET.setText(balance);
					valueET.setSelection(balance.length());
				} else {
					AppContext.showToast("账户余额不足");
				}
			}
		});
		valueET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = valueET.getText().toString();

				// An empty field restores the balance line in its normal color and disables
				// confirm.
				if (value.length() <= 0) {
					balanceTV.setText("账户余额" + balance + "元");
					balanceTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark10));
					ensureBT.setEnabled(false);
				} else {
					// The helper may rewrite the field's text, so the value is read again before
					// it is compared.
					ViewUtils.setEditMoneyNumber(value, valueET);
					value = valueET.getText().toString();
					// With balance "500", "600" shows the red warning and disables confirm, while
					// "300" shows the fee and enables it. An amount equal to the balance is
					// allowed.
					if (StringUtils.parseDouble(value) > StringUtils.parseDouble(balance)) {
						balanceTV.setTextColor(mContext.getResources().getColor(R.color.indianred));
						balanceTV.setText("输入金额超过账户余额");
						ensureBT.setEnabled(false);
					} else {
						// The fee shown comes from Utils.getWithDrawFee for the current amount,
						// and WithdrawSuccessFragment subtracts the same fee.
						balanceTV.setText("提现手续费" + StringUtils.formatAmountDefault(String.valueOf(Utils.getWithDrawFee(value))) + "元");
						balanceTV.setTextColor(mContext.getResources().getColor(R.color.colorMainText));
						ensureBT.setEnabled(true);
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		UserApi.getBankCardList(new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String data) {
				bankCard = new Gson().fromJson(data, BankCard.class);
				if (bankCard != null) {
					bankTV.setText(bankCard.getBankName());
					cardNumTV.setText(StringUtils.markBankCard(bankCard.getBankNo()));
					bankIconIV.setImageResource(StringUtils.getBankLogo(bankCard.getBankName()));
					// The balance is requested only after a card is found, and the success layout
					// appears only after both calls succeed.
					UserApi.getBalance(new BaseResponseHandler() {
						@Override
						public void onRequestSuccess(String data) {
							Other other = new Gson().fromJson(data, Other.class);
							balance = other.getBalance();
							balanceTV.setText("账户余额" + balance + "元");
							showLoadSuccessLayout();
						}

						@Override
						public void onRequestFailure(int status, String msg) {
							loadDataFail(msg);
						}
					});
				} else {
					// Cannot be cancelled. Both buttons finish the activity; the confirm button
					// first opens the add-card page.
					showMessageDialog("请先绑定银行卡！","您还没有绑定银行卡，点击确定立即前往。", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showSimpleBack(mContext, SimpleBackPage.ADD_BANK_CARD);
							mContext.finish();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.finish();
						}
					}).setCancelable(false);
				}
			}

			@Override
			public void onRequestFailure(int status, String msg) {
				loadDataFail(msg);
			}
		});
	}

	private void doWithDraw(final String amount, String pwd) {
		showLoading();
		UserApi.withdraw(amount, pwd, new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String data) {
				dismissLoading();
				Bundle bundle = new Bundle();
				bundle.putString("amount", amount);
				// Passes on the masked card number as it is displayed, not the raw number.
				bundle.putString("cardNum", cardNumTV.getText().toString());
				UIHelper.showSimpleBack(mContext,SimpleBackPage.WITHDRAW_SUCCESS,bundle);
				// Finishing here means going back from the success page skips this form.
				mContext.finish();
			}

			@Override
			public void onRequestFailure(int status, String msg) {
				dismissLoading();
				showToast(msg);
			}
		});
	}
}
