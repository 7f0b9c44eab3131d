/*
 * Recharge screen: it loads the user's bound bank card and shows its name, masked number and logo.
 * The amount the user types enables the confirm button only when it reaches the minimum. Confirm
 * passes the card and the amount text to the recharge validation page. If no card is bound, a
 * dialog offers to add one, and an ADD_BANK_CARD_SUCCESS event on RxBus reloads the card. A toggle
 * row shows or hides a supported-bank web view and rotates an arrow to match.
 */
package com.garrolio.zg.activity.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.pay.http.FyHttpConfig;
import com.garrolio.zg.model.BankCard;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;

import rx.Observable;
import rx.functions.Action1;

/**
 * 充值
 */

public class RechargeFragmentV2 extends BaseFragment {

    private TextView ensureBT;
    private ImageView bankIconIV;
    private EditText valueET;
    private BankCard bankCard;
    private TextView bankTV;
    private TextView cardNumTV;
    private FrameLayout limitWebFL;
    private ImageView arrowIV;
    /**
     * Whether the limit web view is open. It is passed to rotateSwitcherIcon before each click
     * flips it.
     */
    private boolean hasShowList = false;
    private Observable<Boolean> mObservable;
    /**
     * Minimum amount that enables confirm; initFY lowers it to 0.01 when AppConfig.IS_DEVELOPING
     * is set.
     */
    private float minRecharge = 100f;

    @Override
    protected int getLayoutId() {
        return R.layout.v3_fragment_recharge;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        bankIconIV = (ImageView) findViewById(R.id.bankIconIV);
        valueET = (EditText) findViewById(R.id.valueET);
        valueET.requestFocus();
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        // Stays disabled until afterTextChanged sees an amount at or above minRecharge.
        ensureBT.setEnabled(false);
        bankTV = (TextView) findViewById(R.id.bankTV);
        cardNumTV = (TextView) findViewById(R.id.cardNumTV);
        limitWebFL = (FrameLayout) findViewById(R.id.limitWebFL);
        arrowIV = (ImageView) findViewById(R.id.arrowIV);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("http://www.zg-app.example/h5/x/suportBank.html");
        LinearLayout rootL = (LinearLayout) findViewById(R.id.rootL);
        setupCustomAnimations(rootL);
        initFY();
    }

    private void initFY() {
        // true为开发库
        MyPay.setDev(true);
        MyPay.init(mContext);
        FyHttpConfig.release = true;
        if (AppConfig.IS_DEVELOPING) {
            minRecharge = 0.01f;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = valueET.getText().toString();
                Bundle bundle = new Bundle();
                // The amount goes on as raw text; the button can only be enabled once that text
                // parsed to at least minRecharge.
                bundle.putSerializable("BANK_CARD", bankCard);
                bundle.putString("RECHARGE_AMOUNT", amount);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE_VALIDATE, bundle);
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
                // Empty text disables the button. Otherwise the text is reformatted by ViewUtils
                // and compared with minRecharge, using value as read before the reformatting. With
                // minRecharge 100, "99.5" disables and "100" enables.
                String value = valueET.getText().toString();
                boolean enabled = true;
                if (value.length() <= 0) {
                    enabled = false;
                } else {
                    //限制金额输入格式
                    ViewUtils.setEditMoneyNumber(value, valueET);
                    if (StringUtils.parseFloat(value) < minRecharge) {
                        enabled = false;
                    }
                }
                ensureBT.setEnabled(enabled);
            }
        });
        findViewById(R.id.limitL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One click both animates the arrow and flips visibility. hasShowList is read
                // before the flip: an open list rotates the arrow to 90 and hides, and a closed
                // one rotates it to 270 and shows.
                int duration = 350;
                rotateSwitcherIcon(arrowIV, hasShowList, duration);
                if (hasShowList) {
                    limitWebFL.setVisibility(View.GONE);
                } else {
                    limitWebFL.setVisibility(View.VISIBLE);
                }
                hasShowList = !hasShowList;
            }
        });
    }

    private void rotateSwitcherIcon(View v, boolean hasShowList, int duration) {
        // These are absolute target angles, not increments, so repeated clicks alternate between
        // 90 and 270 degrees.
        float rotation = hasShowList ? 90f : 270f;
        ViewPropertyAnimator.animate(v).setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .rotation(rotation)
                .start();
    }

    @Override
    protected void loadData() {
        super.loadData();
        UserApi.getBankCardList(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                // Gson gives null for an empty or "null" body, which is taken to mean no card is
                // bound.
                bankCard = new Gson().fromJson(msg, BankCard.class);
                if (bankCard == null) {
                    // The dialog cannot be cancelled by back. Confirm opens the add-card page, and
                    // cancel closes the host activity.
                    showMessageDialog("温馨提示", "您还未绑定银行卡，请点击确定立即前往。", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showSimpleBack(mContext, SimpleBackPage.ADD_BANK_CARD);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.finish();
                        }
                    }).setCancelable(false);
                    // The load is marked failed even while the dialog is up; a later
                    // ADD_BANK_CARD_SUCCESS event runs loadData again.
                    loadDataFail("未绑定银行卡");
                } else {
                    bankTV.setText(bankCard.getBankName());
                    cardNumTV.setText(StringUtils.markBankCard(bankCard.getBankNo()));
                    bankIconIV.setImageResource(StringUtils.getBankLogo(bankCard.getBankName()));
                    showLoadSuccessLayout();
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String error) {
                loadDataFail();
            }
        });
    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // Only true values trigger a reload. The subscription stays until onDestroy unregisters it
        // under the same tag.
        mObservable = RxBus.get().register("ADD_BANK_CARD_SUCCESS", Boolean.class);
        mObservable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pass the same tag and observable instance that initRxBus registered.
        RxBus.get().unregister("ADD_BANK_CARD_SUCCESS", mObservable);
    }
}
