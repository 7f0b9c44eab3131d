/*
 * Logs in with phone and password. The input is checked locally, UserApi.pwdLogin is called, and
 * the returned JSON is parsed into a UserEntity. That user is passed as "user" to the next page:
 * PATTERN_CREATE when the login password is already set ("Y"), otherwise SET_LOGIN_PWD. The host
 * activity then finishes. A "phone" extra prefills the number, and the SMS-login link forwards the
 * current extras to the LOGIN_REGISTER page.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

public class LoginByPwdFragment extends BaseFragment {
    private EditText mobileET, pwdET;
    private TextView msgLoginTV, ensureBT;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mobileET = (EditText) findViewById(R.id.mobileET);
        pwdET = (EditText) findViewById(R.id.pwdET);
        msgLoginTV = (TextView) findViewById(R.id.msgLoginTV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        setupCustomAnimations((LinearLayout) findViewById(R.id.rootL));

        // When a phone is passed in, the number is prefilled and focus moves straight to the
        // password field.
        String phone = mContext.getIntent().getStringExtra("phone");
        if (StringUtils.isNotEmpty(phone)) {
            mobileET.setText(phone);
            pwdET.requestFocus();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(ensureBT, mobileET, pwdET);
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLogin();
            }
        });
        msgLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the current extras, such as "phone", to the SMS login page, or an empty
                // Bundle when there are none, so showSimpleBack always gets a bundle.
                Bundle bundle = mContext.getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                UIHelper.showSimpleBack(mContext, SimpleBackPage.LOGIN_REGISTER, bundle);
            }
        });

        // Developer builds only: a long press opens the network config page, and only that.
        if (AppConfig.IS_DEVELOPING) {
            msgLoginTV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.NET_CONFIG);
                    return true;
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_by_pwd;
    }

    private void checkLogin() {
        String mobile = mobileET.getText().toString();
        String pwd = pwdET.getText().toString();
        // Only the first failing check shows a message. For example, a valid phone with the
        // 5-character password "12345" shows the password toast, while "123456" passes on to
        // login.
        if (!StringUtils.isPhoneNum(mobile)) {
            AppContext.showToast("请输入正确的手机号码");
        } else if (pwd.length() < 6) {
            AppContext.showToast("请输入正确的密码");
        } else {
            login(mobile, pwd);
        }
    }

    private void login(String phone, String pwd) {
        showLoading("加载中...");
        UserApi.pwdLogin(phone, pwd, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                dismissLoading();
                UserEntity userEntity = new Gson().fromJson(msg, UserEntity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", userEntity);
                SimpleBackPage page;
                // Only "Y" leads to pattern creation; any other value sends the user to set a
                // login password first.
                if (StringUtils.equals(userEntity.getIsSetLoginPass(), "Y"))
                    page = SimpleBackPage.PATTERN_CREATE;
                else
                    page = SimpleBackPage.SET_LOGIN_PWD;
                UIHelper.showSimpleBack(mContext, page, bundle);
                // Finishing the host activity after opening the next page means Back does not
                // return to the login form.
                mContext.finish();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // On failure the server message is shown and the form keeps its input for a retry.
                showToast(msg);
                dismissLoading();
            }
        });
    }

}
