/*
 * Confirms a bank-card binding by SMS code. The bank, card number and phone arrive as intent
 * extras, and an SMS code is requested as soon as data loads and again on each tap of the resend
 * view. The entered code is then sent with the three extras to bind the card. On success the
 * cached user is marked as bound, this screen and the ADD_BANK_CARD page are closed, and an event
 * is posted on RxBus. The resend countdown is held in the timer field and cancelled when the view
 * is destroyed.
 */
package com.garrolio.zg.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseRequestParams;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.GetMsgTimer;
import com.garrolio.zg.utils.UserCache;

public class AddBankCardValidateFragment extends BaseFragment {
    private TextView tipTV;
    private EditText msgCodeET;
    private TextView ensureBT,getMsgCodeTV;
    private String bank, num, phone;

    private GetMsgTimer timer;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The card details from the previous page are only held here and are sent unchanged by
        // addBankCard; getMsgCode sends only the phone.
        bank = mContext.getIntent().getStringExtra("bank");
        num = mContext.getIntent().getStringExtra("num");
        phone = mContext.getIntent().getStringExtra("phone");
        msgCodeET = (EditText) findViewById(R.id.msgCodeET);
        getMsgCodeTV = (TextView) findViewById(R.id.getMsgCodeTV);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        tipTV = (TextView) findViewById(R.id.tipTV);
        // The tip shows the phone only in the form produced by StringUtils.markMobileNum, not the
        // raw extra.
        tipTV.setText("绑定银行卡需进行短信确认，短信验证码将发送到您手机" + StringUtils.markMobileNum(phone));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Requesting the code while loading means the first SMS is sent without any tap, and the
        // countdown starts at the same time.
        getMsgCode();
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(ensureBT, msgCodeET);
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBankCard();
            }
        });
        getMsgCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMsgCode();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_validate_code;
    }

    private void addBankCard() {
        String code = msgCodeET.getText().toString();
        // The code format is checked locally first; a malformed code shows a toast and no request
        // or loading state is started.
        if (!StringUtils.isMsgCode(code)) {
            showToast("验证码格式错误");
            return;
        }

        BaseRequestParams params = BaseRequestParams.create();
        params.put("bank", bank);
        params.put("num", num);
        params.put("phone", phone);
        params.put("code", code);
        showLoading();
        UserApi.bindCard(params, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // Marks the cached user with "Y" for bank-card binding, so code that reads
                // UserCache afterwards sees the card as bound.
                UserEntity user = UserCache.getUserEntity();
                user.setIsBindBankCard("Y");
                UserCache.saveUserEntity(user);
                dismissLoading();
                showToast("绑定银行卡成功！");
                // Finishes this host activity and then also closes the ADD_BANK_CARD page through
                // PageManager.
                mContext.finish();
                PageManager.get().finishSimplePage(SimpleBackPage.ADD_BANK_CARD);

                // Posts true under the "ADD_BANK_CARD_SUCCESS" key for any RxBus subscriber.
                RxBus.get().post("ADD_BANK_CARD_SUCCESS", true);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // On failure the server message is shown and the screen stays open, so the user
                // can retry with another code.
                showToast(msg);
                dismissLoading();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getMsgCode() {
        // The countdown starts before the request is sent, so it runs for the full minute even
        // when the request fails.
        doTimerCount();
        UserApi.getMsgCode(phone, "", new BaseResponseHandler() {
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
        if (timer != null)
            timer = null;
        // 60000 ms in 1000 ms steps gives sixty one-second ticks, shown on getMsgCodeTV.
        timer = new GetMsgTimer(60000, 1000, getMsgCodeTV);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the countdown from ticking once the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
