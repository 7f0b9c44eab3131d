/*
 * Lets a logged-in user reset the six-digit payment password with an SMS code sent to the cached
 * phone number. The form is set up in initViews, wired in setListener and validated in checkInput.
 * Only then does resetPassword chain two requests: it fetches the bound bank card, then passes the
 * card number, phone, new password and code to the modify call. With no card, a dialog offers to
 * open the add-card page or close the screen. Each code request starts a 60-second countdown,
 * which is cancelled when the view is destroyed.
 */
package com.garrolio.zg.activity.user;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.BankCard;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.GetMsgTimer;
import com.garrolio.zg.utils.UserCache;

public class ModifyTradePwdFragment extends BaseFragment {

	private EditText phoneET;

	private EditText msgCodeET;

	private TextView getMsgCodeTV;

	private EditText newPwdET1;

	private EditText newPwdET2;

	private TextView confirmBT;

	/**
	 * Full phone number from the cached user; the field shows only a masked form, so both requests
	 * use this value and never the field text.
	 */
	private String mobile;

	private GetMsgTimer timer;

	@Override
	protected int getLayoutId() {
		return R.layout.v3_fragment_modify_pwd;
	}

	@Override
	protected void initViews(View view) {
		confirmBT = (TextView) view.findViewById(R.id.confirmBT);
		newPwdET1 = (EditText) view.findViewById(R.id.newPwdET1);
		newPwdET1.setHint("请输入新的6位数字支付密码");
		// Caps entry at six characters, the length checkInput requires.
		newPwdET1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		newPwdET1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		newPwdET2 = (EditText) view.findViewById(R.id.newPwdET2);
		newPwdET2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		newPwdET2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		getMsgCodeTV = (TextView) view.findViewById(R.id.getMsgCodeTV);
		msgCodeET = (EditText) view.findViewById(R.id.msgCodeET);
		phoneET = (EditText) view.findViewById(R.id.phoneET);
		// With no cached user, mobile stays null and the phone field stays editable.
		UserEntity user = UserCache.getUserEntity();
		if (user != null) {
			mobile = user.getPhone();
			phoneET.setText(StringUtils.markMobileNum(mobile));
			phoneET.setEnabled(false);
			msgCodeET.requestFocus();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		confirmBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
		getMsgCodeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMsgCode();

			}
		});
		// The phone field is left out because it is filled from the cache and disabled.
		ViewUtils.setAllTextChangedListener(confirmBT, newPwdET1, newPwdET2, msgCodeET);
	}
	/**
	 * Checks run in order and stop at the first failure, so one toast is shown: code format, then
	 * password format, then match. For example, a valid code with 123456 and 123465 fails only the
	 * last check.
	 */
	private void checkInput(){
		String msgCode = msgCodeET.getText().toString().trim();
		String newPwd1 = newPwdET1.getText().toString().trim();
		String newPwd2 = newPwdET2.getText().toString().trim();
		if (!StringUtils.isMsgCode(msgCode)) {
			showToast("验证码格式错误");
		} else if (!StringUtils.is6Password(newPwd1)) {
			showToast("密码格式不正确");
		} else if (!StringUtils.equals(newPwd1, newPwd2)) {
			showToast("两次密码输入不一致");
		} else {
			resetPassword(newPwd1,msgCode);
		}
	}
	/**
	 * Each path through the two nested callbacks dismisses the loading indicator.
	 */
	private void resetPassword(final String password,final String msgCode) {
		showLoading();
		UserApi.getBankCardList(new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String msg) {
				BankCard card = new Gson().fromJson(msg, BankCard.class);
				// A null parse result is treated as no bound card.
				if (card != null) {
					// The modify call needs the card's bank number, which is why the card lookup
					// must succeed first.
					UserApi.modifyTradePwd(card.getBankNo(), mobile, password, msgCode, new BaseResponseHandler() {
						@Override
						public void onRequestSuccess(String msg) {
							dismissLoading();
							showToast("修改支付密码成功！");
							mContext.finish();
						}

						@Override
						public void onRequestFailure(int code, String msg) {
							showToast(msg);
							dismissLoading();
						}
					});
				} else {
					dismissLoading();
					// Confirm opens the add-card page; cancel closes this screen.
					showMessageDialog("温馨提示", "您还未绑定银行卡，请先绑定银行卡再来修改支付密码。", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showSimpleBack(mContext, SimpleBackPage.ADD_BANK_CARD);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.finish();
						}
					});
				}
			}

			@Override
			public void onRequestFailure(int code, String msg) {
				showToast("获取绑定银行卡数据失败");
				dismissLoading();
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getMsgCode() {
		// The countdown starts before the request and runs whatever its outcome.
		doTimerCount();
		UserApi.getMsgCode(mobile, "", new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String msg) {
				showToast(msg);
			}

			@Override
			public void onRequestFailure(int code, String msg) {
				showToast(msg);
			}
		});
	}

	private void doTimerCount() {
		if (timer != null) {
			timer=null;
		}
		// 60000 ms in 1000 ms ticks, so 60 updates of getMsgCodeTV.
		timer = new GetMsgTimer(60000, 1000, getMsgCodeTV);
		timer.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown from updating a label whose view is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
