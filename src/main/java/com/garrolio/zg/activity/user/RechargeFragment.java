/*
 * Lets the user top up their account from the bound bank card. loadData fetches the card and
 * either fills the card views or prompts the user to bind one, and an RxBus event reloads it after
 * a card is added. The confirm button is enabled only when the typed amount is at least
 * minRecharge. Confirming runs a chain: createOrder gets an order id from the payment gateway,
 * saveOrder records it on the app server, and toFyPay launches the MyPay SDK with the card, the
 * cached user and a signed mac. A loading dialog stays up from order creation until the server
 * save returns or a step fails.
 */
package com.garrolio.zg.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fuiou.pay.FyPayCallBack;
import com.fuiou.pay.util.EncryptUtils;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.pay.MyPay;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.pay.http.FyHttpClient;
import com.garrolio.zg.common.pay.http.FyHttpConfig;
import com.garrolio.zg.common.pay.http.FyHttpInterface;
import com.garrolio.zg.common.pay.http.FyHttpResponse;
import com.garrolio.zg.model.BankCard;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;

public class RechargeFragment extends BaseFragment {

    private ImageView bankIconIV;
    private EditText valueET;
    /**
     * Filled by loadData and read by toFyPay for the card number.
     */
    private BankCard bankCard;
    /**
     * Cached user taken in initFY; it supplies the phone, name and id number for the payment
     * bundle.
     */
    private UserEntity user;
    /**
     * Compared against the typed amount in the units the user enters; initFY lowers it to 0.01
     * when AppConfig.IS_DEVELOPING is set.
     */
    private float minRecharge = 100;    //最低充值金额
    private TextView bankTV;
    private TextView cardNumTV;
    private TextView ensureBT;
    private FrameLayout limitWebFL;
    private ImageView arrowIV;
    /**
     * Kept so onDestroy can unregister exactly the observable that initRxBus registered.
     */
    private Observable<Boolean> mObservable;
    private boolean hasShowList = false;    //是否显示了支持银行的列表
    /*配置付友支付参数*/
    private final String mchnt_cd = "YOUR_MCHNT_CD";
    /**
     * Merchant code and key are joined into the MD5 sign in createOrder and the mac in toFyPay.
     */
    private final String mchnt_key = "YOUR_MCHNT_KEY";
    /**
     * One flag passed to both MyPay.setDev and FyHttpConfig.release in initFY.
     */
    private boolean model = true;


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
        // Stays disabled until the amount watcher sees a value at or above minRecharge.
        ensureBT.setEnabled(false);
        bankTV = (TextView) findViewById(R.id.bankTV);
        cardNumTV = (TextView) findViewById(R.id.cardNumTV);
        limitWebFL = (FrameLayout) findViewById(R.id.limitWebFL);
        arrowIV = (ImageView) findViewById(R.id.arrowIV);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("http://www.lender.example/h5/x/suportBank.html");
        LinearLayout rootL = (LinearLayout) findViewById(R.id.rootL);
        setupCustomAnimations(rootL);
        // Runs during view setup, so MyPay is initialised and user is loaded before the confirm
        // button can start an order.
        initFY();
    }

    private void initFY() {
        MyPay.setDev(model);
        MyPay.init(mContext);
        FyHttpConfig.release = model;
        user = UserCache.getUserEntity();
        if (AppConfig.IS_DEVELOPING) {
            this.minRecharge = 0.01f;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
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
                // The raw text is read before setEditMoneyNumber may reformat it, so the minimum
                // check uses the text as typed.
                String value = valueET.getText().toString();
                boolean enable = true;
                if (value.length() <= 0) {
                    enable = false;
                } else {
                    ViewUtils.setEditMoneyNumber(value, valueET);
                    // With minRecharge 100, "99.9" parses below the minimum and disables the
                    // button, while "100" passes and leaves it enabled.
                    if (StringUtils.parseFloat(value) < minRecharge) {
                        enable = false;
                    }
                }
                ensureBT.setEnabled(enable);
            }
        });
        findViewById(R.id.limitL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int durationMillis = 350;
                // The icon rotates using the state before the toggle; then visibility flips and
                // the flag inverts, so the next tap reverses both.
                ViewUtils.rotateSwitcherIcon(arrowIV, hasShowList, durationMillis);
                if (hasShowList) {
                    limitWebFL.setVisibility(View.GONE);
                } else {
                    limitWebFL.setVisibility(View.VISIBLE);
                }
                hasShowList = !hasShowList;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        UserApi.getBankCardList(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String successMsg) {
                // Gson returns null for an empty or "null" body, and that case is treated as no
                // card bound.
                bankCard = new Gson().fromJson(successMsg, BankCard.class);
                if (bankCard == null) {
                    // The dialog cannot be dismissed: confirming opens the add-card page and
                    // cancelling closes the host activity, while loadDataFail marks the page as
                    // failed.
                    showMessageDialog("温馨提示", "您还未绑定银行卡，请点击确定立即前往。", "确定", "取消",
                            new View.OnClickListener() {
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
                    loadDataFail("未绑定银行卡");
                } else {
                    bankTV.setText(bankCard.getBankName());
                    // The displayed number is masked by markBankCard, and the bank name also
                    // selects the logo resource.
                    cardNumTV.setText(StringUtils.markBankCard(bankCard.getBankNo()));
                    bankIconIV.setImageResource(StringUtils.getBankLogo(bankCard.getBankName()));
                    showLoadSuccessLayout();
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String failureMsg) {
                loadDataFail();
            }
        });

    }

    @Override
    protected void initRxBus() {
        super.initRxBus();
        // A true event, posted after a card is added, reruns loadData so the new card replaces the
        // no-card state.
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
        // Uses the same observable from initRxBus; without this the bus would still call loadData
        // on a destroyed fragment.
        RxBus.get().unregister("ADD_BANK_CARD_SUCCESS", mObservable);
    }

    //******************************************************************************************************************
    //******************************************************************************************************************

    //创建订单
    private void createOrder() {
        // The dialog cannot be cancelled while the gateway and server calls run; it is dismissed
        // in every failure branch and after saveOrder returns.
        showLoading("创建订单...").setCancelable(false);
        final String amount = valueET.getText().toString();
        // Converts the typed amount to a whole number of hundredths: "100.5" becomes 100.5 * 100 =
        // 10050.0, which rounds to "10050".
        final String fyRechargeAmt = String.valueOf(Math.round(StringUtils.parseDouble(amount) * 100));
        // Lowercase MD5 hex of merchant code, hundredths amount and merchant key joined with "|",
        // for example code|10050|key.
        String sign = EncryptUtils.md5Encrypt(mchnt_cd + "|" + fyRechargeAmt + "|" + mchnt_key).toLowerCase();
        String Rmk_One = "";    //备注
        String Rmk_Two = "";
        String Rmk_Three = "";
        HashMap<String, String> params = new HashMap();
        params.put("Rmk1", Rmk_One);
        params.put("Rmk2", Rmk_Two);
        params.put("Rmk3", Rmk_Three);
        params.put("Sign", sign);
        params.put("MchntCd", mchnt_cd);
        params.put("Amt", fyRechargeAmt);
        // The gateway replies in XML; on success its OrderId goes to saveOrder and the loading
        // dialog stays up.
        FyHttpClient.getXMLWithPostUrl("findPay/createOrder.pay", params, new FyHttpInterface() {
            @Override
            public void requestSuccess(FyHttpResponse resData) {
                //返回的XML信息
                String fyOrderId = (String) resData.getXml().get("OrderId");
                LogUtils.i("FY orderNum--->" + fyOrderId);
                //向自己服务器请求订单
                saveOrder(fyOrderId, amount);
            }

            @Override
            public void requestFailed(FyHttpResponse resData) {
                dismissLoading();
                showToast("创建充值订单失败");
            }

            @Override
            public void executeFailed(FyHttpResponse resData) {
                dismissLoading();
                showToast("创建充值订单失败");
            }
        });
    }

    /**
     * 保存付友支付的充值订单到我们自己的服务器
     */
    private void saveOrder(final String fyOrderId, final String amount) {
        // Sends the gateway order id with the amount as typed, not the hundredths value.
        UserApi.recharge(fyOrderId, amount, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String successMsg) {
                dismissLoading();
                // The server's success message is passed as ourOrderId, so the arguments arrive as
                // server id, gateway id, then amount.
                toFyPay(successMsg, fyOrderId, amount);
            }

            @Override
            public void onRequestFailure(int statusCode, String failureMsg) {
                dismissLoading();
                showToast("保存充值订单失败");
            }
        });
    }

    //支付
    private void toFyPay(String ourOrderId, String fyOrderId, String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", fyOrderId);
        // Dereferences user from initFY and bankCard from loadData.
        bundle.putString("mobileNo", user.getPhone());
        bundle.putString("cardNo", bankCard.getBankNo());
        bundle.putString("userName", user.getName());
        bundle.putString("idNo", user.getIdno());   //身份证号
        // Unlike the createOrder sign, this value leaves out the merchant code and the amount.
        String mac = EncryptUtils.md5Encrypt("|" + fyOrderId + "|" + mchnt_key).toLowerCase();
        bundle.putString("mac", mac);   //加密规则  |fyOrderId|mchnt_key
        bundle.putString("amount", amount);
        bundle.putString("ourOrderNo", ourOrderId);
        MyPay.pay(mContext, bundle, new FyPayCallBack() {
            @Override
            public void onPayComplete(String payCode, String payMessage, Bundle bundle) {
                // Any code other than "0000" is shown to the user as the gateway message, or as a
                // default text when that message is empty; a "0000" result does nothing in this
                // callback.
                if (!StringUtils.equals("0000", payCode)) {
                    if (StringUtils.isEmpty(payMessage)) {
                        payMessage = "充值失败！";
                    }
                    showToast(payMessage);
                }
            }
        });
    }

}
