/*
 * Drives the credit-transfer market through Robolectric against a server that each test gets
 * freshly seeded. It covers searching by guarantor name, buying a listed transfer with a pay
 * password, offering a held order at a chosen rate, and the detail pages of own and bought
 * transfers. Results are read through the search page (market), my transfer list (mine) and the
 * balance fetched with call, while server.auditTransfer plays the platform's review. Rates shown
 * per month on screen are stored as yearly decimals on the order, so 0.9% a month is 0.108 a year.
 */
package com.garrolio.zg.activity.loan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.Other;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.net.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // a server of its own: these jobs change the seeded market
        server = freshBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds SimpleBackActivity from an intent the app started and runs its lifecycle through to
     * visible.
     */
    private static SimpleBackActivity start(Intent intent) {
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper's clock by ms, running the tasks posted with delays up to that
     * point.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The market as the search page shows it for the name typed.
    private static ListView market(String name) {
        // Each call opens a fresh SEARCH page. After typing, 700 ms of looper time passes before
        // waiting for loadingL to hide, so work the page posts with a delay after typing gets to
        // run.
        View root = root(open(SimpleBackPage.SEARCH, null));
        type(root, R.id.searchET, name);
        later(700);
        waitFor(() -> root.findViewById(R.id.loadingL).getVisibility() == View.GONE);
        return (ListView) root.findViewById(R.id.listView);
    }

    private static ListView mine() {
        ListView list = (ListView) root(open(SimpleBackPage.MY_TRANS_LIST, null)).findViewById(R.id.listView);
        // The list counts as loaded once it holds at least one row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    // The seeded transfer's page, opened from its market row.
    private static SimpleBackActivity transDetail() {
        // The seeded transfer is the first market row for 李秀英. Clicking its contentL starts
        // TRANS_ORDER_DETAIL, which counts as loaded once orderAmtTV has text.
        ListView list = market("李秀英");
        list.getAdapter().getView(0, null, list).findViewById(R.id.contentL).performClick();
        Intent detail = nextStarted();
        assertEquals(SimpleBackPage.TRANS_ORDER_DETAIL.getValue(), pageOf(detail));
        SimpleBackActivity page = start(detail);
        waitFor(() -> text(root(page), R.id.orderAmtTV).length() > 0);
        return page;
    }

    // Buys on the page with the password; returns the price the dialog showed.
    private static String pay(SimpleBackActivity page, String password) {
        click(root(page), R.id.ensureBT);
        // The dialog is caught once it holds pswIV and is kept, so buyAmtTV is read from that
        // dialog even after payPassword.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pswIV) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        payPassword(password);
        // The first character of buyAmtTV is dropped, and the rest is returned for use as a
        // BigDecimal.
        return ((TextView) pay.findViewById(R.id.buyAmtTV)).getText().toString().substring(1);
    }

    private static BigDecimal balance() {
        // A BigDecimal keeps the scale of its string, and equals compares scale, so callers'
        // equality checks need matching places: 100.00 minus 20.00 gives 80.00, which does not
        // equal 80.0.
        return new BigDecimal(new Gson().fromJson(call(UserApi::getBalance), Other.class).getBalance());
    }

    @Test
    public void searchFindsTransfersByGuarantorName() {
        loginOnScreen("13800000001");
        ListView list = market("李秀");
        // A partial name matches the one seeded transfer.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京市朝阳区建国路88号", text(list.getAdapter().getView(0, null, list), R.id.addressTV));
        list = market("赵");
        assertEquals(0, list.getAdapter().getCount());
        // With no match the list is empty, and noneTV in its parent shows the no-result text.
        assertEquals("未找到相关内容，请重试！", text((View) list.getParent(), R.id.noneTV));
    }

    @Test
    public void buyTransferWithPayPassword() {
        loginOnScreen("13800000001");
        SimpleBackActivity page = transDetail();
        View d = root(page);
        // the price is the capital plus the interest accrued; the yearly rate 0.108 shows monthly
        TransOrder t = (TransOrder) page.getIntent().getSerializableExtra("transOrder");
        // The amount shown is actualTransCapital plus actualTransProfit, added as BigDecimal and
        // compared by string form.
        assertEquals(new BigDecimal(t.actualTransCapital).add(new BigDecimal(t.actualTransProfit)).toString(), text(d, R.id.amtTV));
        // 0.108 a year divided by 12 is 0.009, which shows as 0.9%.
        assertEquals("转让利率0.9%/月，预计收益600.00元", text(d, R.id.transRateTV));
        BigDecimal before = balance();
        String price = pay(page, "123456");
        assertEquals(SimpleBackPage.BUY_TRANS_SUCCESS.getValue(), pageOf(nextStarted()));
        assertTrue(page.isFinishing());
        // The balance falls by exactly the price the dialog showed, and the bought transfer leaves
        // the market.
        assertEquals(before.subtract(new BigDecimal(price)), balance());
        assertEquals(0, market("李秀英").getAdapter().getCount());
    }

    @Test
    public void wrongPayPasswordBuysNothing() {
        loginOnScreen("13800000001");
        SimpleBackActivity page = transDetail();
        BigDecimal before = balance();
        // 654321 is rejected with a toast, so the page stays open and both the balance and the
        // single listing stay as they were.
        pay(page, "654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(before, balance());
        assertEquals(1, market("李秀英").getAdapter().getCount());
    }

    // The held order's transfer page, reached from its detail as the user goes.
    private static View toTrans() {
        // Order 1012 shows transBT once loaded, and the button must be both present and shown
        // before the click.
        View d = root(open(SimpleBackPage.MY_ORDER_DETAIL, bundle("orderId", "1012")));
        waitFor(() -> d.findViewById(R.id.transBT) != null && d.findViewById(R.id.transBT).isShown());
        click(d, R.id.transBT);
        Intent next = nextStarted();
        assertEquals(SimpleBackPage.TO_TRANS.getValue(), pageOf(next));
        return root(start(next));
    }

    /**
     * Takes its arguments in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
     * when the last key looks for its value.
     */
    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    // Applies with the rate picked from the choices offered; returns the choices.
    private static ListAdapter apply(View root, String rate) {
        click(root, R.id.transRateL);
        // The choices are the list of the support AlertDialog that transRateL opens, and every
        // entry equal to rate is clicked.
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (rate.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        assertEquals(rate, text(root, R.id.transRateTV));
        click(root, R.id.ensureBT);
        // ensureBT opens a confirmation whose positive button sends the application, which must
        // then start APPLY_TRANS_SUCCESS.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_alert_positive).performClick();
        assertEquals(SimpleBackPage.APPLY_TRANS_SUCCESS.getValue(), pageOf(nextStarted()));
        // The adapter is returned so callers can check the choices that were offered.
        return options.getAdapter();
    }

    @Test
    public void offerOwnOrderThenReviewPutsItOnMarket() {
        loginOnScreen("13800000001");
        apply(toTrans(), "0.9%");
        // my transfers list it as waiting for review; the platform's review puts it on the market
        ListView list = mine();
        // The new application is row 0 of my transfers and is shown as 待审核.
        TransOrder applied = (TransOrder) list.getAdapter().getItem(0);
        assertEquals("待审核", text(list.getAdapter().getView(0, null, list), R.id.statusTV));
        // 0.9% a month is stored yearly as 0.009 × 12 = 0.108.
        assertEquals("0.108", applied.applyRate);
        // Approving the review puts the transfer on the market, where a search by its guarantor's
        // name finds the same rowId.
        server.auditTransfer(applied.rowId, true, null);
        assertEquals(applied.rowId, ((TransOrder) market("王建国").getAdapter().getItem(0)).rowId);
    }

    @Test
    public void transferRatesStepDownFromOrderRateAndRefusalEndsOffer() {
        loginOnScreen("13800000001");
        View root = toTrans();
        // the order's guarantor rate 0.12 a year is 1.0% a month; the choices go down 0.1% at a time
        assertEquals("1.0% /月", text(root, R.id.originRateTV));
        // Pressing ensureBT before any rate is picked only shows a toast.
        click(root, R.id.ensureBT);
        assertEquals("请先设置本次转让利率", ShadowToast.getTextOfLatestToast());
        ListAdapter choices = apply(root, "0.1%");
        // There are ten choices, from 1.0% down to 0.1% in steps of 0.1%.
        assertEquals(10, choices.getCount());
        assertEquals("1.0%", choices.getItem(0));
        assertEquals("0.9%", choices.getItem(1));
        TransOrder applied = (TransOrder) mine().getAdapter().getItem(0);
        // 0.1% a month is stored as 0.001 × 12 = 0.012 a year.
        assertEquals("0.012", applied.applyRate);

        // Refusing with a reason makes the row read 已拒绝, shows the reason in auditDescTV and
        // leaves infoL not clickable.
        server.auditTransfer(applied.rowId, false, "转让利率过低");
        ListView list = mine();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已拒绝", text(row, R.id.statusTV));
        assertEquals("转让利率过低", text(row, R.id.auditDescTV));
        assertFalse(row.findViewById(R.id.infoL).isClickable());
        // refused: the order may be offered again
        toTrans();
    }

    @Test
    public void myTransferDetailShowsItsSteps() {
        // 13800000002 is the seller of the seeded transfer, and row 0 of their list is 转让中.
        loginOnScreen("13800000002");
        ListView list = mine();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("转让中", text(row, R.id.statusTV));
        row.findViewById(R.id.infoL).performClick();
        Intent next = nextStarted();
        assertEquals(SimpleBackPage.MY_TRANS_DETAIL.getValue(), pageOf(next));
        TransOrder t = (TransOrder) next.getSerializableExtra("transOrder");

        View d = root(start(next));
        ListView plan = (ListView) d.findViewById(R.id.listView);
        waitFor(() -> plan.isShown() && plan.getAdapter().getCount() > 0);
        // The step times come from the TransOrder extra, applyDate and auditDate, and the third
        // step is still blank.
        assertEquals(t.applyDate, text(d, R.id.timeTV1));
        assertEquals(t.auditDate, text(d, R.id.timeTV2));
        assertEquals("", text(d, R.id.timeTV3));
        // oldOrderTV opens MY_ORDER_DETAIL for order 1013, the order that was transferred.
        d.findViewById(R.id.oldOrderTV).performClick();
        Intent old = nextStarted();
        assertEquals(SimpleBackPage.MY_ORDER_DETAIL.getValue(), pageOf(old));
        assertEquals("1013", old.getStringExtra("orderId"));
    }

    @Test
    public void boughtTransferDetailShowsPriceSellerAndAgreement() throws Exception {
        loginOnScreen("13800000001");
        // buyTrans on 1014 goes straight through the API, and its reply text must be 购买成功.
        assertEquals("购买成功", call(h -> UserApi.buyTrans("1014", "123456", h)));
        // MY_ORDER's row of a bought transfer opens it with both order ids
        View d = root(open(SimpleBackPage.MY_BUY_TRANS_ORDER_DETAIL, bundle("newOrderId", "1015", "oldOrderId", "1013")));
        waitFor(() -> text(d, R.id.amtTV).length() > 0);
        assertEquals("李秀英", text(d, R.id.guaNameTV));
        assertEquals("0.9%/月", text(d, R.id.transRateTV));
        assertTrue(text(d, R.id.orderTitleTV).endsWith(" 购买债权转让"));

        d.findViewById(R.id.guaL).performClick();
        Intent seller = nextStarted();
        assertEquals(SimpleBackPage.TRANS_ZG_INFO.getValue(), pageOf(seller));
        View z = root(start(seller));
        waitFor(() -> text(z, R.id.nameTV).length() > 0);
        assertEquals("李秀英", text(z, R.id.nameTV));
        assertEquals("13800000002", text(z, R.id.phoneTV));

        d.findViewById(R.id.agreementV).performClick();
        Intent agreement = nextStarted();
        assertEquals(SimpleBackPage.TRANS_AGREEMENT.getValue(), pageOf(agreement));
        SimpleBackActivity web = start(agreement);
        assertEquals(AppConfig.HOST + "llf/trans/agreement?oldOrderId=1013",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // left before the reply came: it finds the page's views gone and changes nothing
        CountDownLatch left = new CountDownLatch(1);
        // answer serves this JSON on a local HttpServer, and the latch left is counted down only
        // after the page is destroyed.
        HttpServer late = answer("{\"zrrInfoExt\":{\"realName\":\"李秀英\"}}", left);
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.MY_BUY_TRANS_ORDER_DETAIL, bundle("newOrderId", "1015", "oldOrderId", "1013"));
        // The page is created and then taken through pause, stop and destroy before the latch is
        // released.
        Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().pause().stop().destroy();
        left.countDown();
        // waitFor serves here as a one-second wall-clock wait so that any late callback can run,
        // and the test passes if nothing throws meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        late.stop(0);
    }
}
