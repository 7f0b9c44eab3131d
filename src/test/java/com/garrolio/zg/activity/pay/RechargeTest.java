package com.garrolio.zg.activity.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fuiou.pay.FyPayCallBack;
import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.pay.http.FyHttpConfig;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseRequestParams;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.function.Consumer;

import backend.BackendServer;
import backend.FuiouGateway;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private static final Random RANDOM = new Random();
    private static FuiouGateway gateway;
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend();
        if (gateway == null) {
            gateway = FuiouGateway.start();
        }
        FyHttpConfig.releaseUrl = FyHttpConfig.devUrl = "http://127.0.0.1:" + gateway.port() + "/";
        newUserWithCard();
    }

    @Test
    public void paidRechargeIsCredited() {
        View validate = toValidatePage("200");
        String order = text(validate, R.id.orderNumTV);
        gateway.setPaid(order);
        click(validate, R.id.getMsgCodeTV);
        waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(validate, R.id.msgCodeET, gateway.smsCode(order));
        click(validate, R.id.ensureBT);

        Intent success = nextStarted();
        assertEquals(SimpleBackPage.RECHARGE_SUCCESS.getValue(), pageOf(success));
        View done = Robolectric.buildActivity(SimpleBackActivity.class, success).setup().get().findViewById(android.R.id.content);
        assertEquals(order, text(done, R.id.numTV));
        assertTrue(text(done, R.id.buyAmtTV).startsWith("200"));
        assertEquals("{\"balance\":\"200.00\"}", call(h -> UserApi.getBalance(h)));
    }

    @Test
    public void rechargeChecksAmountAgreementCodeAndPayment() {
        SimpleBackActivity recharge = open(SimpleBackPage.RECHARGE, null);
        View root = recharge.findViewById(android.R.id.content);
        waitFor(() -> "招商银行".equals(text(root, R.id.bankTV)));
        type(root, R.id.valueET, "0");
        assertFalse(root.findViewById(R.id.ensureBT).isEnabled());

        View validate = toValidatePage("150");
        String order = text(validate, R.id.orderNumTV);
        click(validate, R.id.agreementTV);
        Intent agreement = nextStarted();
        assertEquals(SimpleBackPage.RECHARGE_AGREEMENT.getValue(), pageOf(agreement));
        WebView web = (WebView) Robolectric.buildActivity(SimpleBackActivity.class, agreement).setup().get().findViewById(R.id.webView);
        assertEquals("file:///android_asset/mobilepaysdk/agreement_book.html", shadowOf(web).getLastLoadedUrl());

        ((AppCompatCheckBox) validate.findViewById(R.id.agreeCB)).setChecked(false);
        click(validate, R.id.ensureBT);
        assertEquals("请先阅读并同意《富有支付服务协议》", ShadowToast.getTextOfLatestToast());
        ((AppCompatCheckBox) validate.findViewById(R.id.agreeCB)).setChecked(true);
        click(validate, R.id.ensureBT);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        click(validate, R.id.getMsgCodeTV);
        waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(validate, R.id.msgCodeET, gateway.smsCode(order));
        click(validate, R.id.ensureBT);
        waitFor(() -> "支付失败，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"balance\":\"0.00\"}", call(h -> UserApi.getBalance(h)));
    }

    @Test
    public void fuiouPayPageReportsThePaymentThroughItsJsBridge() {
        String fyOrderId = "FY" + RANDOM.nextInt(1000000);
        String ourOrderId = call(h -> UserApi.recharge(fyOrderId, "300", h));
        Bundle bundle = new Bundle();
        bundle.putString(MyPay.KEY_ORDER_NO, fyOrderId);
        bundle.putString(MyPay.KEY_OUR_OERDER_NO, ourOrderId);
        bundle.putString(MyPay.KEY_AMOUNT, "300");
        bundle.putString(MyPay.KEY_MAC, "mac");
        final String[] result = new String[1];
        assertEquals(0, MyPay.pay(open(SimpleBackPage.RECHARGE, null), bundle, new FyPayCallBack() {
            @Override
            public void onPayComplete(String code, String msg, Bundle data) {
                result[0] = code;
            }
        }));
        Intent intent = nextStarted();
        assertEquals(SimpleBackPage.FY_WEB.getValue(), pageOf(intent));
        WebView web = (WebView) Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/mobilepaysdk/index.html?"));

        ((FyJsPlugin) shadowOf(web).getJavascriptInterface("fypay")).paySuccess("{}");
        Intent success = nextStarted();
        assertEquals("0000", result[0]);
        assertEquals(SimpleBackPage.RECHARGE_SUCCESS.getValue(), pageOf(success));
        assertEquals("{\"balance\":\"300.00\"}", call(h -> UserApi.getBalance(h)));
    }

    /** RECHARGE, then RECHARGE_VALIDATE once the card is checked. */
    private static View toValidatePage(String amount) {
        View root = open(SimpleBackPage.RECHARGE, null).findViewById(android.R.id.content);
        waitFor(() -> "招商银行".equals(text(root, R.id.bankTV)));
        type(root, R.id.valueET, amount);
        click(root, R.id.ensureBT);
        View validate = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().get().findViewById(android.R.id.content);
        waitFor(() -> !validate.findViewById(R.id.bankNumET).isEnabled());
        return validate;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String call(Consumer<BaseResponseHandler> request) {
        final String[] out = new String[1];
        request.accept(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                out[0] = msg;
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                out[0] = "!" + msg;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** A new user with real name, trade password and card. */
    private void newUserWithCard() {
        String phone = "139" + (10000000 + RANDOM.nextInt(90000000));
        call(h -> UserApi.getMsgCode(phone, "L", h));
        UserEntity u = new Gson().fromJson(call(h -> UserApi.msgLogin(phone, server.lastSmsCode(phone), h)), UserEntity.class);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        String idNo = "11010119900101" + (1000 + RANDOM.nextInt(9000));
        assertEquals("实名认证成功", call(h -> UserApi.realNameAuth(u.getUid(), "赵六", idNo, f, f, f, h)));
        call(h -> UserApi.setTradePwd("123456", h));
        call(h -> UserApi.getMsgCode(phone, "", h));
        BaseRequestParams p = BaseRequestParams.create();
        p.put("bank", "招商银行");
        p.put("num", "6225880012345678");
        p.put("phone", phone);
        p.put("code", server.lastSmsCode(phone));
        assertEquals("绑定银行卡成功", call(h -> UserApi.bindCard(p, h)));
        u.setName("赵六");
        u.setIdno(idNo);
        u.setIsSetPayPass("Y");
        u.setIsBindBankCard("Y");
        UserCache.login(u);
    }
}
