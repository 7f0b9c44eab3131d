/*
 * Sets the user's payment password. checkInput requires the trimmed entry to pass
 * StringUtils.is6Password and to equal the confirmation before setPwd calls UserApi.setTradePwd.
 * On success the cached user gets pay-password flag "Y" and is saved, and the host activity
 * closes. When the intent's ACTION is "addBankCard", the add-bank-card page opens first.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.valdelix.mylibrary.view.ClearEditText;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

public class SetTradePwdFragment extends BaseFragment {

	private ClearEditText passWordET;
	private ClearEditText confirmPwdET;
	private TextView ensureBT; 

	@Override
	protected int getLayoutId() {
		return R.layout.v3_fragment_set_trade_pwd;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		passWordET = (ClearEditText) findViewById(R.id.passWordET);
		confirmPwdET = (ClearEditText) findViewById(R.id.confirmPwdET);
		ensureBT = (TextView) findViewById(R.id.ensureBT);
	}

	// 检查输入信息
	private void checkInput() {
		String passwordStr = passWordET.getText().toString().trim();
		String comfirmStr = confirmPwdET.getText().toString().trim();
		// A format error is reported before a mismatch, and the comparison uses String.equals on
		// the trimmed text.
		if (!StringUtils.is6Password(passwordStr)) {
			showToast("密码格式不正确");
		} else if (!passwordStr.equals(comfirmStr)) {
			showToast("两次密码输入不一致");
		} else {
			setPwd(passwordStr);
		}
	}

	private void setPwd(String passwordStr) {
		showLoading();
		UserApi.setTradePwd(passwordStr, new BaseResponseHandler() {
			@Override
			public void onRequestSuccess(String successMsg) {
				// The cached user is updated and saved here, so later reads of UserCache see the
				// payment password as set.
				UserEntity user = UserCache.getUserEntity();
				user.setIsSetPayPass("Y");
				UserCache.saveUserEntity(user);
				dismissLoading();
				showToast("设置支付密码成功！");
				String action = mContext.getIntent().getStringExtra("ACTION");
				// StringUtils.equals handles the extra, which getStringExtra returns as null when
				// the intent lacks it.
				if (StringUtils.equals(action, "addBankCard")) {
					UIHelper.showSimpleBack(mContext,
							SimpleBackPage.ADD_BANK_CARD);
				}
				// Runs in both branches; in the addBankCard case the new page has already been
				// started before this one closes.
				mContext.finish();
			}

			@Override
			public void onRequestFailure(int statusCode, String failureMsg) {
				dismissLoading();
				showToast(failureMsg);
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		ensureBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
		ViewUtils.setAllTextChangedListener(ensureBT, passWordET, confirmPwdET);
	}

	
}
