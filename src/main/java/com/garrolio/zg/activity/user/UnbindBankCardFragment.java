/*
 * Confirms unbinding the bank card with an SMS code sent to the cached phone number. Loading sends
 * the code at once and starts a countdown on the get-code label. The same path runs again when
 * that label is tapped. Confirming checks the code format locally, then calls the unbind API. On
 * success the cached user is marked as not bound and the activity is closed, which SettingFragment
 * shows on its next resume.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.GetMsgTimer;
import com.garrolio.zg.utils.UserCache;

public class UnbindBankCardFragment extends BaseFragment {

	private TextView ensureBT;
	private TextView getMsgCodeTV;
	private TextView tipTV;
	private EditText msgCodeET;
	private String mobile;
	private GetMsgTimer timer;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_common_validate_code;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		ensureBT = findViewById(R.id.ensureBT);
		tipTV = findViewById(R.id.tipTV);
		getMsgCodeTV = findViewById(R.id.getMsgCodeTV);
		msgCodeET = findViewById(R.id.msgCodeET);
		UserEntity user = UserCache.getUserEntity();
		mobile = user.getPhone();
		// The prompt shows the phone number in masked form.
		tipTV.setText("解绑银行卡需进行短信确认，短信验证码将发送到您手机" + StringUtils.markMobileNum(mobile));
	}

	@Override
	protected void setListener() {
		super.setListener();
		ViewUtils.setAllTextChangedListener(ensureBT, msgCodeET);
		getMsgCodeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMsgCode();
			}
		});

		ensureBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doUnbind();
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		// A code is requested as soon as the page loads, without waiting for a tap.
		getMsgCode();
	}

	private void getMsgCode() {
		// The countdown starts before the request and runs whether or not it succeeds.
		doTimerCount();
		UserApi.getMsgCode( mobile, "", new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String data) {
				showToast(data);
			}

			@Override
			public void onRequestFailure(int status, String msg) {
				showToast(msg);
			}
		});
	}

	private void doUnbind() {
		String msgCode = msgCodeET.getText().toString();
		// A badly formatted code is rejected here with a toast, so no request is sent.
		if (!StringUtils.isMsgCode(msgCode)) {
			showToast("验证码格式错误");
		} else {
			showLoading();
			UserApi.unbindCard(msgCode, new BaseResponseHandler() {
				@Override
				public void onRequestSuccess(String data) {
					UserEntity user = UserCache.getUserEntity();
					// Updates the cached flag to match the server, since settings screens read it
					// instead of asking the server again.
					user.setIsBindBankCard("N");
					UserCache.saveUserEntity(user);
					dismissLoading();
					showToast("解绑银行卡成功！");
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

	private void doTimerCount() {
		if (timer != null) {
			timer = null;
		}
		// Counts down 60000 ms in 1000 ms ticks, so 60 ticks update getMsgCodeTV.
		timer = new GetMsgTimer(60 * 1000, 1000, getMsgCodeTV);
		timer.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops the countdown from updating the label after the view is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
