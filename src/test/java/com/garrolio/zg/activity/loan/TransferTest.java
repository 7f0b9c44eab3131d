package com.garrolio.zg.activity.loan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private BackendServer server;

    @Before
    public void setUp() {
        backend();
        // a server of its own: these jobs change the seeded market
        server = BackendServer.start(0);
        AppConfig.setHOST("http://127.0.0.1:" + server.port() + "/");
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Password login; the pattern step (PATTERN_CREATE) then logs the user in.
    private static void login(String phone) {
        SimpleBackActivity activity = open(SimpleBackPage.LOGIN, null);
        View root = activity.findViewById(android.R.id.content);
        type(root, R.id.mobileET, phone);
        type(root, R.id.pwdET, "zg123456");
        click(root, R.id.ensureBT);
        UserCache.login((UserEntity) nextStarted().getSerializableExtra("user"));
    }

    private static SimpleBackActivity start(Intent intent) {
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View root(SimpleBackActivity a) {
        return a.findViewById(android.R.id.content);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The first row of the market list, as the search page shows it for the name typed.
    private static ListView search(View root, String name) {
        type(root, R.id.searchET, name);
        later(700);
        ListView list = (ListView) root.findViewById(R.id.listView);
        waitFor(() -> root.findViewById(R.id.loadingL).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void searchFindsTransfersByGuarantorName() {
        login("13800000001");
        View root = root(open(SimpleBackPage.SEARCH, null));
        ListView list = search(root, "李秀");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京市朝阳区建国路88号", text(row, R.id.addressTV));

        search(root, "赵");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("未找到相关内容，请重试！", text(root, R.id.noneTV));
    }

    @Test
    public void buyTransferWithPayPassword() {
        login("13800000001");
        View root = root(open(SimpleBackPage.SEARCH, null));
        ListView list = search(root, "李秀英");
        list.getAdapter().getView(0, null, list).findViewById(R.id.contentL).performClick();
        Intent detail = nextStarted();
        assertEquals(SimpleBackPage.TRANS_ORDER_DETAIL.getValue(), pageOf(detail));

        SimpleBackActivity page = start(detail);
        View d = root(page);
        waitFor(() -> text(d, R.id.orderAmtTV).length() > 0);
        assertEquals("8000.00元", text(d, R.id.orderAmtTV));
        // the price is the capital plus the interest accrued; the yearly rate 0.108 shows monthly
        TransOrder t = (TransOrder) detail.getSerializableExtra("transOrder");
        assertEquals(new BigDecimal(t.actualTransCapital).add(new BigDecimal(t.actualTransProfit)).toString(), text(d, R.id.amtTV));
        assertEquals("转让利率0.9%/月，预计收益600.00元", text(d, R.id.transRateTV));
        String balance = balance();
        click(d, R.id.ensureBT);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pswIV) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        String amount = ((TextView) pay.findViewById(R.id.buyAmtTV)).getText().toString().substring(1);
        type(pay.findViewById(android.R.id.content), R.id.pswIV, "123456");
        later(200);
        assertEquals(SimpleBackPage.BUY_TRANS_SUCCESS.getValue(), pageOf(nextStarted()));
        assertTrue(page.isFinishing());
        assertEquals(new BigDecimal(balance).subtract(new BigDecimal(amount)), new BigDecimal(balance()));
    }

    private static String balance() {
        final String[] out = new String[1];
        UserApi.getBalance(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                out[0] = new com.google.gson.Gson().fromJson(msg, com.garrolio.zg.model.Other.class).getBalance();
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                out[0] = "fail " + msg;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }
}
