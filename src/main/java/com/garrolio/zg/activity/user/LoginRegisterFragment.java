/*
 * Logs in or registers with phone and SMS code. The user types a phone and requests a code, which
 * checks the number, starts a 60-second countdown on the request view and calls
 * UserApi.getMsgCode. Submitting checks the phone, the code format and the agreement checkbox, in
 * that order. It then calls UserApi.msgLogin and, like the password login, opens PATTERN_CREATE or
 * SET_LOGIN_PWD with the parsed user under "user" before finishing the host. A "phone" extra
 * prefills the number, and the countdown is cancelled when the view is destroyed.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.garrolio.zg.utils.GetMsgTimer;

public class LoginRegisterFragment extends BaseFragment {
    private EditText mobileET, msgCodeET;
    private TextView getMsgCodeTV, ensureBT;
    /**
     * The agreement must be checked before a login request is sent; requesting a code does not
     * check it.
     */
    private AppCompatCheckBox agreeCB;

    private GetMsgTimer timer;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mobileET = (EditText) findViewById(R.id.mobileET);
        msgCodeET = (EditText) findViewById(R.id.msgCodeET);
        getMsgCodeTV = (TextView) findViewById(R.id.getMsgCodeTV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        agreeCB = (AppCompatCheckBox) findViewById(R.id.agreeCB);
        setupCustomAnimations((LinearLayout) findViewById(R.id.rootL));

        // With a passed-in phone, the number is prefilled and focus goes to the code field, so
        // only the code remains to enter.
        String phone = mContext.getIntent().getStringExtra("phone");
        if (StringUtils.isNotEmpty(phone)) {
            mobileET.setText(phone);
            msgCodeET.requestFocus();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(ensureBT, mobileET, msgCodeET);
        // Tapping the agreement text opens the USER_AGREEMENT page.
        findViewById(R.id.registerAgreeTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showSimpleBack(mContext, SimpleBackPage.USER_AGREEMENT);
            }
        });
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLogin();
            }
        });
        getMsgCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMsgCode();
            }
        });

        // Developer builds only: a long press on the agreement link opens the network config page, and only that.
        if (AppConfig.IS_DEVELOPING) {
            findViewById(R.id.registerAgreeTV).setOnLongClickListener(new View.OnLongClickListener() {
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
        return R.layout.fragment_login_register;
    }

    /**
     * Checks run in order and only the first failure is shown. For example, a valid phone and code
     * with the box unchecked shows the agreement toast and sends nothing.
     */
    private void checkLogin() {
        String mobile = mobileET.getText().toString();
        String msgCode = msgCodeET.getText().toString();
        if (!StringUtils.isPhoneNum(mobile)) {
            AppContext.showToast("请输入正确的手机号码");
        } else if (!StringUtils.isMsgCode(msgCode)) {
            AppContext.showToast("请输入正确的验证码");
        } else if (!agreeCB.isChecked()) {
            AppContext.showToast("请仔细阅读并同意《钱掌柜服务协议》");
        } else {
            login(mobile, msgCode);
        }
    }

    private void login(String phone, String code) {
        showLoading("加载中...");
        UserApi.msgLogin(phone, code, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                dismissLoading();
                // The parsed user is passed on to the next page rather than kept here.
                UserEntity userEntity = new Gson().fromJson(msg, UserEntity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", userEntity);
                SimpleBackPage page;
                // Only "Y" leads to pattern creation; any other value routes to setting a login
                // password.
                if (StringUtils.equals(userEntity.getIsSetLoginPass(), "Y"))
                    page = SimpleBackPage.PATTERN_CREATE;
                else
                    page = SimpleBackPage.SET_LOGIN_PWD;
                UIHelper.showSimpleBack(mContext, page, bundle);
                // Finishing the host activity after opening the next page keeps Back from
                // returning to this form.
                mContext.finish();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // On failure the server message is shown and the inputs stay as typed.
                showToast(msg);
                dismissLoading();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getMsgCode() {
        // An empty phone and a malformed phone get different messages; in both cases no countdown
        // starts and no code is requested.
        String phone = mobileET.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            AppContext.showToast("请先输入手机号码");
        } else if (!StringUtils.isPhoneNum(phone)) {
            AppContext.showToast("请输入正确的手机号码");
        } else {
            // The countdown starts only after the phone passes validation, but before the
            // response, so it runs even if sending fails.
            doTimerCount();
            // "L" is passed as the second argument, where the bank-card and password-change pages
            // pass an empty string.
            UserApi.getMsgCode(phone, "L", new BaseResponseHandler() {
                @Override
                public void onRequestSuccess(String msg) {
                    AppContext.showToast(msg);
                }

                @Override
                public void onRequestFailure(int code, String msg) {
                    AppContext.showToast(msg);
                }
            });
        }
    }

    private void doTimerCount() {
        if (timer != null)
            timer = null;
        // 60000 ms in 1000 ms steps gives sixty one-second ticks on getMsgCodeTV.
        timer = new GetMsgTimer(60000, 1000, getMsgCodeTV);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling stops the countdown once the view is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
