package com.garrolio.zg.activity.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.fuiou.pay.FyPayCallBack;
import com.fuiou.pay.util.ZipUtil;
import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.pay.http.FyHttpConfig;
import com.garrolio.zg.net.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;

import backend.BackendServer;
import backend.FuiouGateway;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Gives fuiouPayPageReportsThePaymentThroughItsJsBridge a different order number on each run.
     */
    private static final Random RANDOM = new Random();
    /**
     * Static and started lazily, so one gateway serves every test in the class; only its port is
     * reused in setUp.
     */
    private static FuiouGateway gateway;
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend();
        if (gateway == null) {
            gateway = FuiouGateway.start();
        }
        // Both the release and dev URLs point at the local gateway, so whichever one the payment
        // code reads reaches it.
        FyHttpConfig.releaseUrl = FyHttpConfig.devUrl = "http://127.0.0.1:" + gateway.port() + "/";
        newUser(server, 2);
    }

    @Test
    public void paidRechargeIsCredited() {
        View validate = toValidatePage("16.40");
        String order = text(validate, R.id.orderNumTV);
        // The gateway holds the amount in cents: 16.40 becomes 1640.
        assertEquals("1640", gateway.amount(order));
        // Marked paid before the code is confirmed, so the confirmation finds the order settled
        // and credits the balance.
        gateway.setPaid(order);
        click(validate, R.id.getMsgCodeTV);
        waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(validate, R.id.msgCodeET, gateway.smsCode(order));
        click(validate, R.id.ensureBT);

        Intent success = nextStarted();
        assertEquals(SimpleBackPage.RECHARGE_SUCCESS.getValue(), pageOf(success));
        View done = Robolectric.buildActivity(SimpleBackActivity.class, success).setup().get().findViewById(android.R.id.content);
        assertEquals(order, text(done, R.id.numTV));
        assertTrue(text(done, R.id.buyAmtTV).startsWith("16.40"));
        // The server credits exactly the entered amount, starting from the new user's zero
        // balance.
        assertEquals("{\"balance\":\"16.40\"}", call(h -> UserApi.getBalance(h)));
    }

    @Test
    public void rechargeChecksAmountAgreementCodeAndPayment() throws IOException {
        SimpleBackActivity recharge = open(SimpleBackPage.RECHARGE, null);
        View root = recharge.findViewById(android.R.id.content);
        // The bound card's bank name comes from the server, so the amount is typed only once the
        // page has loaded.
        waitFor(() -> "招商银行".equals(text(root, R.id.bankTV)));
        type(root, R.id.valueET, "0");
        assertFalse(root.findViewById(R.id.ensureBT).isEnabled());

        View validate = toValidatePage("150");
        String order = text(validate, R.id.orderNumTV);
        click(validate, R.id.agreementTV);
        Intent agreement = nextStarted();
        assertEquals(SimpleBackPage.RECHARGE_AGREEMENT.getValue(), pageOf(agreement));
        WebView web = (WebView) Robolectric.buildActivity(SimpleBackActivity.class, agreement).setup().get().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/mobilepaysdk/agreement_book.html", url);
        try (Scanner page = new Scanner(web.getContext().getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h3>富友支付服务协议</h3>"));
        }
        // a link to another site opens in the browser, away from the page's bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        ((AppCompatCheckBox) validate.findViewById(R.id.agreeCB)).setChecked(false);
        click(validate, R.id.ensureBT);
        assertEquals("请先阅读并同意《富有支付服务协议》", ShadowToast.getTextOfLatestToast());
        ((AppCompatCheckBox) validate.findViewById(R.id.agreeCB)).setChecked(true);
        click(validate, R.id.ensureBT);
        // With the agreement box checked, the next rule is that a code must have been requested
        // first.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        // a credit card typed in, then the debit card again: the code is asked for as for a debit card
        click(validate, R.id.resetTV);
        type(validate, R.id.bankNumET, "4380880000000007");
        // Advances the main looper 600 ms so that delayed work after typing the card number runs
        // before the page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> validate.findViewById(R.id.creditCardInfoL).isShown());
        type(validate, R.id.bankNumET, "6225880012345678");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Waits until the CVN field holds "a" after the debit number is typed again.
        waitFor(() -> "a".equals(text(validate, R.id.cvnET)));
        type(validate, R.id.nameET, "王五");
        type(validate, R.id.idNoET, idNo());
        type(validate, R.id.mobileET, "13900000000");
        click(validate, R.id.getMsgCodeTV);
        waitFor(() -> "短信验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(validate, R.id.msgCodeET, gateway.smsCode(order));
        click(validate, R.id.ensureBT);
        // This order was never marked paid at the gateway, so confirming fails and the balance
        // below stays 0.00.
        waitFor(() -> "支付失败，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"balance\":\"0.00\"}", call(h -> UserApi.getBalance(h)));
    }

    @Test
    public void fuiouPayPageReportsThePaymentThroughItsJsBridge() throws IOException {
        String fyOrderId = "FY" + RANDOM.nextInt(1000000);
        String ourOrderId = call(h -> UserApi.recharge(fyOrderId, "300", h));
        // Before the gateway reports the order paid, the notify call is refused, with a reply
        // starting with "!", and nothing is credited.
        assertEquals("!充值订单未支付", call(h -> UserApi.notifyRecharge(ourOrderId, fyOrderId, h)));
        assertEquals("{\"balance\":\"0.00\"}", call(h -> UserApi.getBalance(h)));
        gateway.setPaid(fyOrderId);
        Bundle bundle = new Bundle();
        bundle.putString(MyPay.KEY_ORDER_NO, fyOrderId);
        bundle.putString(MyPay.KEY_OUR_OERDER_NO, ourOrderId);
        bundle.putString(MyPay.KEY_AMOUNT, "300");
        bundle.putString(MyPay.KEY_MAC, "mac");
        final String[] result = new String[1];
        // 0 is what MyPay.pay returns here after starting the FY_WEB page; the result code reaches
        // the callback later, through the bridge.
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

        // the pay pages' file MAC is the same on a second payment try
        FyJsPlugin plugin = (FyJsPlugin) shadowOf(web).getJavascriptInterface("fypay");
        // A known index.html is written into the SDK's unpacked folder so that the MAC computed
        // over the files has fixed input.
        Files.write(new File(ZipUtil.getRootPath(web.getContext()), "index.html").toPath(), "<html/>".getBytes());
        plugin.getCmtInfo("sign");
        // Each call's work finishes on the main looper, so the looper is idled before the loaded
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String first = shadowOf(web).getLastLoadedUrl();
        plugin.getCmtInfo("sign");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        // the page's prompt, which waits for its answer, stays open on a touch outside it
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "验证码", "", new JsPromptResult(r -> { }));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // ACTION_OUTSIDE at (-50, -50) is a touch beyond the dialog's bounds.
        prompt.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertTrue(prompt.isShowing());

        // The success report reaches the MyPay callback with code 0000 and opens RECHARGE_SUCCESS,
        // and by then the server has credited the 300.
        plugin.paySuccess("{}");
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
        // bankNumET being disabled marks the bound card as filled in; callers read orderNumTV
        // straight after this returns.
        waitFor(() -> !validate.findViewById(R.id.bankNumET).isEnabled());
        return validate;
    }
}
