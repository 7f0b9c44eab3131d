/*
 * Runs a card recharge in steps. The screen is filled from the intent extras and the cached user.
 * A payment order is then created with the gateway, saved with the app's backend, and the bound
 * card's type is queried. The card type decides whether the CVN and expiry fields are shown,
 * checked and encrypted into requests. The user then requests an SMS code, whose returned Signpay
 * token must be held before paying. Payment calls the balance API, posts the quick-pay request
 * and, on success, notifies the backend with both order ids. Fields such as fyOrderId, ourOrderId,
 * bankCardNo, signpay, hasInit and isCreditCard carry state between these asynchronous callbacks,
 * so each step relies on earlier ones having set them.
 */
package com.garrolio.zg.activity.pay;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fuiou.pay.GetDevicInformation;
import com.fuiou.pay.bean.DeviceBean;
import com.fuiou.pay.util.EncryptUtils;
import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.LogUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.UIUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.pay.http.FyHttpClient;
import com.garrolio.zg.common.pay.http.FyHttpInterface;
import com.garrolio.zg.common.pay.http.FyHttpResponse;
import com.garrolio.zg.common.pay.http.FyXmlNodeData;
import com.garrolio.zg.model.BankCard;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.GetMsgTimer;
import com.garrolio.zg.utils.UserCache;

import java.util.HashMap;

public class RechargeValidateFragment extends BaseFragment{

    private TextView ensureBT, resetTV, expiryTimeTV, orderNumTV, amountTV, getMsgCodeTV, tipTV, agreementTV;
    private EditText msgCodeET, bankNumET, nameET, idNoET, cvnET, mobileET;
    private AppCompatCheckBox agreeCB;
    private View creditCardInfoL, cardUserInfoL, msgCodeL;

    /**
     * fyOrderId is the gateway order id from createOrder and is sent in every later gateway
     * request; ourOrderId is the backend id returned by saveOrder and is used only when notifying
     * the backend after payment.
     */
    private String fyOrderId, ourOrderId;

    private Dialog selectTimeDialog;

    private BankCard bankCard;
    private UserEntity user;
    /**
     * amount is the recharge amount string from the extras. bankCardNo is set by queryCard to the
     * number last queried and is what the SMS and payment requests send. signpay is the token from
     * the SMS request; it is null until a code is requested and is reset when the card number
     * changes.
     */
    private String amount, bankCardNo, signpay;

    /**
     * The what-id of the delayed message that triggers a card query; pending messages with this id
     * are removed before a new one is sent, so only the latest edit's query runs.
     */
    private final int QUERY_CARD = 1000;//查询卡信息

    private boolean hasInit = false;//是否已首次查卡成功，成功后修改卡号会重新触发查卡
    /**
     * Set from the card-type query; it decides whether the CVN and expiry are checked, encrypted
     * and sent.
     */
    private boolean isCreditCard = false;//该卡是否是信用卡

    private GetMsgTimer timer;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ensureBT = (TextView) findViewById(R.id.ensureBT);
        resetTV = (TextView) findViewById(R.id.resetTV);
        //信用卡有效期时间
        expiryTimeTV = (TextView) findViewById(R.id.expiryTimeTV);
        //订单编号
        orderNumTV = (TextView) findViewById(R.id.orderNumTV);
        //充值金额
        amountTV = (TextView) findViewById(R.id.buyAmtTV);
        //获取短信验证码
        getMsgCodeTV = (TextView) findViewById(R.id.getMsgCodeTV);
        //提示信息
        tipTV = (TextView) findViewById(R.id.tipTV);

        agreementTV = (TextView) findViewById(R.id.agreementTV);

        msgCodeET = (EditText) findViewById(R.id.msgCodeET);

        bankNumET = (EditText) findViewById(R.id.bankNumET);
        nameET = (EditText) findViewById(R.id.nameET);
        idNoET = (EditText) findViewById(R.id.idNoET);
        cvnET = (EditText) findViewById(R.id.cvnET);
        mobileET = (EditText) findViewById(R.id.mobileET);

        agreeCB = (AppCompatCheckBox) findViewById(R.id.agreeCB);

        creditCardInfoL = findViewById(R.id.creditCardInfoL);
        cardUserInfoL = findViewById(R.id.cardUserInfoL);

        msgCodeL = findViewById(R.id.msgCodeL);

        LinearLayout rootL = (LinearLayout) findViewById(R.id.rootL);
        //给父容器添加状态切换的动画
        setupCustomAnimations(rootL);

        // bankCard and amount are read from the extras here and are used without null checks in
        // loadData and createOrder.
        Bundle bundle = mContext.getIntent().getExtras();
        bankCard = (BankCard) bundle.getSerializable("BANK_CARD");
        amount = bundle.getString("RECHARGE_AMOUNT");
        user = UserCache.getUserEntity();
    }

    @Override
    protected void loadData() {
        super.loadData();
        amountTV.setText(StringUtils.formatAmountDefault(amount));
        // The tip shows the bound card's phone masked, and the number field shows a masked card
        // number, while the first query uses the unmasked number from bankCard.
        tipTV.setText("本次交易需进行短信确认，短信验证码将发送到您手机"+StringUtils.markMobileNum(bankCard.getBankPhone()));
        nameET.setText(user.getName());
        idNoET.setText(user.getIdno());
        mobileET.setText(bankCard.getBankPhone());
        bankNumET.setText(StringUtils.markBankCard(bankCard.getBankNo()));
        //创建订单
        createOrder();
    }

    @Override
    protected void setListener() {
        super.setListener();
        ViewUtils.setAllTextChangedListener(ensureBT, bankNumET, msgCodeET, nameET, idNoET, mobileET, cvnET, expiryTimeTV);
        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset makes the card number editable and clears it; hasInit is true by then, so
                // the cleared text triggers the watcher below, which wipes the user fields and
                // hides the sections.
                bankNumET.setEnabled(true);
                bankNumET.setText("");
                tipTV.setVisibility(View.GONE);
                resetTV.setVisibility(View.GONE);
            }
        });
        bankNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the first successful query hasInit is false, so setting the masked number
                // in loadData does not start a query.
                if(hasInit) {//首次查卡成功后，修改卡号时重新查卡
                    mHandler.removeMessages(QUERY_CARD);
                    nameET.setText("");
                    idNoET.setText("");
                    mobileET.setText("");
                    cvnET.setText("");
                    expiryTimeTV.setText("");
                    msgCodeET.setText("");
                    // a code sent for the old card does not pay with the new one
                    signpay = null;

                    msgCodeL.setVisibility(View.GONE);
                    cardUserInfoL.setVisibility(View.GONE);
                    creditCardInfoL.setVisibility(View.GONE);

                    // Only numbers of 16 or more characters are queried. Because any pending
                    // message is removed before the 600 ms delay starts, fast typing sends one
                    // query for the final text; for example, typing the 17th, 18th and 19th digits
                    // each within 600 ms yields a single query.
                    if(bankNumET.getText().toString().length() >= 16) {
                        mHandler.sendEmptyMessageDelayed(QUERY_CARD, 600);
                    }
                }
            }
        });
        expiryTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });
        agreementTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", "file:///android_asset/mobilepaysdk/agreement_book.html");
                bundle.putString("WEB_TITLE", "富有支付服务协议");
                UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE_AGREEMENT, bundle);
            }
        });
        ensureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment needs the agreement checked and a Signpay from an SMS request for the
                // current card; the typed SMS code itself is not checked here and goes to the
                // gateway as VerCd.
                if(agreeCB.isChecked()) {
                    if(StringUtils.isEmpty(signpay)) {
                        showToast("请先获取验证码");
                        return;
                    }
                    String msgCode = msgCodeET.getText().toString();
                    if (isCreditCard) {//信用卡
                        // Credit cards send the RSA-encrypted CVN and expiry, while debit cards
                        // send an empty Cvn.
                        doFyPay(msgCode, getEnCvn());
                    } else {//借记卡
                        doFyPay(msgCode, "");
                    }
                } else {
                    showToast("请先阅读并同意《富有支付服务协议》");
                }
            }
        });
        getMsgCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An SMS code is requested only when checkInput passes.
                if(checkInput()) {
                    if (isCreditCard) {//信用卡
                        getMsgCode(getEnCvn());
                    } else {//借记卡
                        getMsgCode("");
                    }
                }
            }
        });
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Stops at the first empty field and shows one toast for it. For credit cards the CVN and
        // expiry must also be non-empty, while debit cards skip them; returns true only when every
        // required field is filled.
        boolean valid = false;
        if(StringUtils.isEmpty(nameET.getText().toString())) {
            showToast("请先输入姓名");
        } else if(StringUtils.isEmpty(idNoET.getText().toString())) {
            showToast("请先输入身份证号码");
        } else if(StringUtils.isEmpty(mobileET.getText().toString())) {
            showToast("请先输入银行预留手机号");
        } else {
            if(isCreditCard) {
                if(StringUtils.isEmpty(cvnET.getText().toString())) {
                    showToast("请先输入信用卡CVN");
                } else if(StringUtils.isEmpty(expiryTimeTV.getText().toString())){
                    showToast("请先输入信用卡有效期");
                } else {
                    valid = true;
                }
            } else{
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The delayed QUERY_CARD message from the card-number watcher arrives here and queries
        // whatever the field holds at that moment.
        if(msg.what == QUERY_CARD){//查询卡信息

            //当输入卡号满足16时自动查询卡信息
            queryCard(bankNumET.getText().toString());
        }
    }

    /**
     * 获取短信验证码
     */
    private void getMsgCode(String enCvn) {
        // The countdown starts before the request is sent, so getMsgCodeTV counts down even if the
        // request then fails.
        doTimerCount();

        HashMap<String, String> params = new HashMap<>();
        // Ono is bankCardNo from the last query, not the field text, and OrderId is the gateway
        // order from createOrder, so both must be set before this runs; Lid and Mno both carry the
        // typed mobile number.
        params.put("Ono", bankCardNo);
        params.put("Onm", nameET.getText().toString());
        params.put("Lid", mobileET.getText().toString());
        params.put("Mno", mobileET.getText().toString());
        params.put("Ver", "sdk1.0");
        params.put("Status", "1");
        params.put("Cvn", enCvn);
        params.put("OCerNo", idNoET.getText().toString());
        params.put("MchntCd", "YOUR_MCHNT_CD");
        params.put("OrderId", fyOrderId);
        params.put("Action", "sendMesNoSdk");
        FyHttpClient.getXMLWithPostUrl("fmp/doPay.pay", params, new FyHttpInterface() {
            @Override
            public void requestSuccess(FyHttpResponse response) {
                dismissLoading();
                FyXmlNodeData data = response.getXml();
                // Kept for doFyPay, which sends it together with the SMS code; ensureBT refuses to
                // pay while it is empty.
                signpay = (String) data.get("Signpay");
                showToast("短信验证码已发送");
            }

            @Override
            public void requestFailed(FyHttpResponse response) {
                dismissLoading();
                String rDesc = (String) response.getXml().get("RDesc");
                showToast(rDesc);
                LogUtils.i("获取短信验证码失败 --->"+new Gson().toJson(response.getXml()));
            }

            @Override
            public void executeFailed(FyHttpResponse response) {
                dismissLoading();
                String rDesc = (String) response.getXml().get("RDesc");
                showToast(rDesc);
                LogUtils.i("获取短信验证码失败 --->"+new Gson().toJson(response.getXml()));
            }
        });
    }

    /**
     * 富有快捷支付
     */
    private void doFyPay(final String msgCode, final String enCvn) {
        // The loading dialog cannot be cancelled and stays up through payment and notifyRecharge;
        // it is dismissed on a failure or after the backend notify returns.
        showLoading("正在支付...").setCancelable(false);
        // The balance call runs first; only its success leads to the gateway payment, and its
        // failure ends with a network-error toast.
        UserApi.getBalance(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String result) {
                DeviceBean bean = new DeviceBean();
                bean.setDevMac(GetDevicInformation.getDevMac(mContext));
                bean.setDevModel(Build.MANUFACTURER + Build.MODEL);
                bean.setDevSn(GetDevicInformation.getDevSn(mContext));
                bean.setSysVersion(Build.VERSION.RELEASE);

                // The value from FyUtils is sent as Rmk2 in the payment request.
                String fileMac = FyUtils.processLocalFileMac(mContext);

                HashMap<String, String> params = new HashMap<>();
                params.put("Action", "quickPay");
                params.put("OrderId", fyOrderId);
                params.put("Ono", bankCardNo);
                params.put("Onm", nameET.getText().toString());
                params.put("OCerTp", "0");
                params.put("OCerNo", idNoET.getText().toString());
                params.put("Mno", mobileET.getText().toString());
                params.put("Lid", mobileET.getText().toString());
                params.put("Cvn", enCvn);
                params.put("Ver", "sdk1.0");
                params.put("MchntCd", "YOUR_MCHNT_CD");
                params.put("Rmk1", "");
                params.put("Rmk2", fileMac);
                // Signpay and VerCd tie this payment to the SMS request. ValidDate is sent empty;
                // for credit cards the expiry is already inside the encrypted Cvn.
                params.put("Signpay", signpay);
                params.put("ValidDate", "");
                params.put("VerCd", msgCode);
                FyHttpClient.getXMLWithPostUrl("mbPay/sdkPay.pay", params, new FyHttpInterface() {
                    @Override
                    public void requestSuccess(FyHttpResponse response) {
                        LogUtils.i("富有支付成功 --->" + new Gson().toJson(response.getXml()));
                        // On gateway success the loading dialog stays up while the backend is
                        // notified, and notifyRecharge dismisses it.
                        notifyRecharge();
                    }

                    @Override
                    public void requestFailed(FyHttpResponse response) {
                        dismissLoading();
                        String rDesc = (String) response.getXml().get("RDesc");
                        showToast(rDesc);
                        LogUtils.i("支付失败 --->" + new Gson().toJson(response.getXml()));
                    }

                    @Override
                    public void executeFailed(FyHttpResponse response) {
                        dismissLoading();
                        String rDesc = (String) response.getXml().get("RDesc");
                        showToast(rDesc);
                        LogUtils.i("支付失败 --->" + new Gson().toJson(response.getXml()));
                    }
                });
            }

            @Override
            public void onRequestFailure(int errCode, String errMsg) {
                showToast("网络出错了，请稍后再试");
                dismissLoading();
            }
        });
    }

    /**
     * 支付成功后通知后台
     */
    private void notifyRecharge() {
        // Tells the backend that gateway order fyOrderId paid for order ourOrderId. On success it
        // opens the success page with amount and fyOrderId and finishes the host activity.
        UserApi.notifyRecharge(ourOrderId, fyOrderId, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String result) {
                dismissLoading();
                Bundle bundle = new Bundle();
                bundle.putString("amount", amount);
                bundle.putString("fyOrderId", fyOrderId);
                UIHelper.showSimpleBack(mContext, SimpleBackPage.RECHARGE_SUCCESS, bundle);

                mContext.finish();
            }

            @Override
            public void onRequestFailure(int errCode, String errMsg) {
                dismissLoading();
                // The payment has already gone through, so retry calls only notifyRecharge again,
                // never doFyPay, and the dialog cannot be cancelled.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading().setCancelable(false);
                        notifyRecharge();
                    }
                };

                showMessageDialog("温馨提示", "富有支付已操作成功，但是通知后台失败，需要点击重试，如若还不行请速速联系我们。",
                        "重试", listener).setCancelable(false).setCancelIcon(true);
            }
        });
    }

    /**
     * 获取银行卡信息
     */
    private void queryCard(String cardNo) {
        // Records the queried number so that later SMS and payment requests use the card whose
        // type was checked.
        bankCardNo = cardNo;
        HashMap<String, String> params = new HashMap<>();
        params.put("Ono", cardNo);
        params.put("Lid", "");
        params.put("MchntCd", "YOUR_MCHNT_CD");
        params.put("OrderId", fyOrderId);
        params.put("Action", "queryCardBin2");

        FyHttpClient.getXMLWithPostUrl("fmp/doPay.pay", params, new FyHttpInterface() {
            @Override
            public void requestSuccess(FyHttpResponse response) {
                // Ctp is the card-type code: "02" is handled as credit, "01" as debit, and any
                // other value as unsupported.
                String cardType = (String) response.getXml().get("Ctp");
                LogUtils.i("获取银行卡信息 --->"+new Gson().toJson(response.getXml()));
                // On the first query, from saveOrder, this locks the number field, shows the tip
                // and the loaded layout, and keeps the user-info section hidden; its fields were
                // already filled in loadData.
                if(!hasInit) {
                    tipTV.setVisibility(View.VISIBLE);
                    cardUserInfoL.setVisibility(View.GONE);
                    bankNumET.setEnabled(false);
                    switch (cardType) {
                        case "02"://信用卡
                            cvnET.setText("");
                            expiryTimeTV.setText("");
                            cvnET.requestFocus();
                            creditCardInfoL.setVisibility(View.VISIBLE);
                            hasInit = true;
                            isCreditCard = true;
                            showLoadSuccessLayout();
                            break;
                        case "01"://借记卡
                            // Debit cards fill the CVN and expiry with "a" so those fields are not
                            // empty; getEnCvn is called only for credit cards, so the filler is
                            // never encrypted or sent.
                            cvnET.setText("a");
                            expiryTimeTV.setText("a");
                            msgCodeET.requestFocus();
                            creditCardInfoL.setVisibility(View.GONE);
                            hasInit = true;
                            showLoadSuccessLayout();
                            break;
                        default:
                            // An unsupported type on the first query marks the load failed and
                            // offers card management or leaving; both buttons finish the host
                            // activity.
                            loadDataFail("暂不支持改银行卡充值");
                            showMessageDialog("温馨提示", "暂不支持改银行卡充值，请前往银行卡管理解绑当前银行卡并重新绑定一张银行卡。",
                                    "立即前往","返回", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_BANK_CARD);
                                            mContext.finish();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mContext.finish();
                                        }
                                    }
                                    ).setCancelable(false);

                            break;

                    }
                } else {
                    // Later queries, after the user edits the number, reveal the user-info and SMS
                    // sections the watcher hid. They set isCreditCard in both directions, since
                    // the new card may differ in type.
                    switch (cardType) {
                        case "02"://信用卡
                            cvnET.setText("");
                            expiryTimeTV.setText("");
                            cardUserInfoL.setVisibility(View.VISIBLE);
                            msgCodeL.setVisibility(View.VISIBLE);
                            creditCardInfoL.setVisibility(View.VISIBLE);
                            nameET.requestFocus();
                            isCreditCard = true;
                            break;
                        case "01"://借记卡
                            cvnET.setText("a");
                            expiryTimeTV.setText("a");
                            cardUserInfoL.setVisibility(View.VISIBLE);
                            msgCodeL.setVisibility(View.VISIBLE);
                            creditCardInfoL.setVisibility(View.GONE);
                            nameET.requestFocus();
                            isCreditCard = false;
                            break;
                        default:
                            // Here an unsupported type only shows a toast, and the sections the
                            // watcher hid stay hidden.
                            showToast("暂不支持改银行卡充值");
                            break;

                    }
                }
            }

            @Override
            public void requestFailed(FyHttpResponse response) {
                String result = (String) response.getXml().get("RDesc");

                // A failed first query marks the load failed and offers to rebind the card or
                // leave; after the first success, a failure only shows the gateway's message.
                if(!hasInit) {//是否已首次查卡成功
                    loadDataFail(result);
                    showMessageDialog("温馨提示", result+"，建议前往银行卡管理重新绑定一张银行卡。",
                            "立即前往","返回", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_BANK_CARD);
                                            mContext.finish();
                                        }
                                    },new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mContext.finish();
                                        }
                                    }
                    ).setCancelable(false);
                } else {
                    showToast(result);
                }
            }

            @Override
            public void executeFailed(FyHttpResponse response) {
                // A transport failure on the first query shows a retryable failure state; RDesc is
                // read only once hasInit is true.
                if(!hasInit) {
                    loadDataFail("获取银行卡信息失败，点击重试");
                } else {
                    String result = (String) response.getXml().get("RDesc");
                    showToast(result);
                }
            }
        });
    }

    /**
     * 首先创建支付订单获取FyOrderId
     */
    private void createOrder() {
        // The amount is scaled by 100 and rounded for the gateway. For example, "19.99" times 100
        // gives 1998.9999…, which Math.round turns into 1999, where truncation would give 1998.
        String fyRechargeAmt = String.valueOf(Math.round(StringUtils.parseDouble(amount) * 100));
        // The sign is the lowercase MD5 of merchant code, amount and key joined by "|", so it must
        // be built from the same fyRechargeAmt string sent as Amt.
        String signStr = "YOUR_MCHNT_CD" + "|" + fyRechargeAmt + "|" + "YOUR_SIGN_KEY";
        String sign = EncryptUtils.md5Encrypt(signStr).toLowerCase();

        HashMap<String, String> params = new HashMap<>();
        params.put("Rmk1", "");
        params.put("Rmk2", "");
        params.put("Rmk3", "");
        params.put("Sign", sign);
        params.put("MchntCd", "YOUR_MCHNT_CD");
        params.put("Amt", fyRechargeAmt);

        FyHttpClient.getXMLWithPostUrl("findPay/createOrder.pay", params, new FyHttpInterface() {

            @Override
            public void requestSuccess(FyHttpResponse response) {
                FyXmlNodeData data = response.getXml();
                // Stored before saveOrder runs, since the backend record and every later gateway
                // request need it.
                fyOrderId = (String) data.get("OrderId");
                orderNumTV.setText(fyOrderId);
                LogUtils.i("fyOrderId--->" + fyOrderId);
                //保存富有返回的订单信息
                saveOrder();
            }

            @Override
            public void requestFailed(FyHttpResponse response) {
                String result = (String) response.getXml().get("RDesc");
                loadDataFail("创建充值订单失败-"+result);
            }

            @Override
            public void executeFailed(FyHttpResponse response) {
                loadDataFail("创建充值订单失败，点击重试");
            }
        });
    }

    /**
     * 保存后台订单信息
     */
    private void saveOrder() {
        // The backend record links fyOrderId to the amount. The response body becomes ourOrderId,
        // and then the bound card's unmasked number is queried.
        UserApi.recharge(fyOrderId, amount, new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String result) {
                ourOrderId = result;
                queryCard(bankCard.getBankNo());
            }

            @Override
            public void onRequestFailure(int errCode, String errMsg) {
                dismissLoading();

                loadDataFail("保存充值订单失败，点击重试");
            }
        });
    }

    /**
     * RSA加密CVN及有效期
     */
    private String getEnCvn() {
        String cardCvn = cvnET.getText().toString();
        // Strips 年 and 月, leaving the year digits and then the month digits. The month is
        // everything after the fourth character, padded to two digits, and the last two year
        // digits go first; for example, digits "ABCD7" give month "07" and cardDate "CD07". The
        // CVN followed by cardDate is RSA-encrypted.
        String date = expiryTimeTV.getText().toString().replace("年", "").replace("月", "");
        String month = date.substring(4, date.length());
        if(month.length() <= 1) {
            month = "0"+month;
        }
        String cardDate = date.substring(2, 4)+month;
        LogUtils.i("getEnCvn ----->");
        String enCvn = "";
        try {
            enCvn = EncryptUtils.rsaEncrypt(cardCvn + cardDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enCvn;
    }

    /**
     * 发送短信倒计时
     */
    private void doTimerCount() {
        // Each request replaces the field with a new 120-second countdown that ticks every second
        // on getMsgCodeTV.
        if(timer != null) {
            timer = null;
        }
        timer = new GetMsgTimer(120000, 1000, getMsgCodeTV);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the countdown once the view is gone.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 显示年月选择框
     */
    public void showTimeDialog() {
        // The dialog is built once, seeded with the expiry text at that moment, and reused on
        // later clicks.
        if(selectTimeDialog == null) {
            selectTimeDialog = UIHelper.createYearMonthDialog("请选择信用卡有效期", expiryTimeTV.getText().toString(), mContext, new UIUtils.OnSelectEnsuredListener() {
                @Override
                public void onSelectEnsured(Object result, int position) {
                    // The chosen value becomes expiryTimeTV's text, which getEnCvn later parses
                    // into the card date.
                    expiryTimeTV.setText(String.valueOf(result));
                }
            });
        }
        selectTimeDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_validate;
    }
}
