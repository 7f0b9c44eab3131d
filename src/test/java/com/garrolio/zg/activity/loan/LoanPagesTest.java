/*
 * Drives the guarantor application, order review and my-orders pages through Robolectric against a
 * backend server that each test gets freshly seeded in setUp and stopped in tearDown. The app
 * opens pages by starting SimpleBackActivity with a page value. launch takes the next started
 * intent, checks its page and builds that activity, so a page is always built from the intent the
 * app started for it. Direct UserApi calls, parsed with Gson, set up users (applicant, reviewer)
 * and check the results of the UI's actions, such as balances and which orders remain on the
 * market. The form helpers feed the photo menu through an RxBus PHOTO_SELECT post and walk the
 * region picker one level at a time.
 */
package com.garrolio.zg.activity.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.BasePagerAdapter;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.RxBus;
import com.garrolio.zg.common.RxBusKey;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.common.adress.entity.RegionEntity;
import com.garrolio.zg.common.photos.ImageItem;
import com.garrolio.zg.model.LoanInfo;
import com.garrolio.zg.model.MyOrderDetail;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseRequestParams;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12-14: the guarantor application (APPLY_ZG, ADDRESS_COMMIT with CITY_SELECT, COMPANY_COMMIT),
 * loan review (LOAN_DETAIL, LOAN_USER, ATTEND_ORDER, LOAN_AGREEMENT) and my orders (MY_ORDER,
 * MY_ORDER_DETAIL, UPLOAD_PRODUCT, UPLOAD_BILL, PRODUCT_PIC, PHOTO_VIEWER), each against its own
 * freshly seeded backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanPagesTest {
    /**
     * This is the phone of the new user that applicant and eachFormNamesItsMissingPhoto log in by
     * SMS, and sms reads its code back from the server.
     */
    private static final String PHONE = "13900000009";
    private BackendServer server;

    @Before
    public void setUp() {
        server = freshBackend(); // own seeded state, so this test's changes stay here
    }

    @After
    public void tearDown() {
        // The server is stopped even when the test failed, since JUnit runs @After either way.
        server.stop();
    }

    /**
     * The applicant starts with real name and bank card done but no address. The address and
     * company forms are filled and submitted in turn. The confirmed application then finishes the
     * page and gives the user type "1", both in UserCache and on a fresh login.
     */
    @Test
    public void applicantFillsAddressAndCompanyThenBecomesGuarantor() {
        applicant();
        // showSimpleBack only starts the intent; launch then picks it up and builds the activity,
        // as it does for every page below.
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.APPLY_ZG);
        ActivityController<SimpleBackActivity> apply = launch(SimpleBackPage.APPLY_ZG);
        View list = root(apply.get());
        // bankCardTV is awaited first as the sign that the page's data has loaded, after which
        // idTV and addrTV can be read without waiting.
        waitFor(() -> "已完成".equals(text(list, R.id.bankCardTV)));
        assertEquals("已完成", text(list, R.id.idTV));
        assertEquals("", text(list, R.id.addrTV));

        click(list, R.id.setAddrTV);
        // Clicking setAddrTV started ADDRESS_COMMIT as a separate activity, while the apply page
        // stays alive in its controller for later checks.
        SimpleBackActivity address = launch(SimpleBackPage.ADDRESS_COMMIT).get();
        View form = root(address);
        // The four names are province, city, district and street, and the form joins them with no
        // separator in selectAddrTV.
        pickRegion(form, "浙江省", "杭州市", "西湖区", "北山街道");
        assertEquals("浙江省杭州市西湖区北山街道", text(form, R.id.selectAddrTV));
        type(form, R.id.detailAddrET, "曙光路12号");
        takePhoto(address, R.id.takePhotoIV);
        submit(form, address);

        // Pausing and resuming the apply page runs its onPause and onResume, as happens when
        // returning to it from the form.
        apply.pause().resume();
        click(list, R.id.setComInfoTV);
        SimpleBackActivity company = launch(SimpleBackPage.COMPANY_COMMIT).get();
        form = root(company);
        type(form, R.id.cNameET, "杭州丽华通讯");
        pickRegion(form, "浙江省", "杭州市", "西湖区", "灵隐街道");
        type(form, R.id.detailAddrET, "灵隐路3号");
        click(form, R.id.setBusinessTV);
        // chooseItem(0) picks the first entry of the business list, and the next line checks which
        // text it set.
        chooseItem(0);
        assertEquals("手机/3C/数码", text(form, R.id.businessTV));
        pickPhoto(form, R.id.takePhotoIV1);
        pickPhoto(form, R.id.takePhotoIV2);
        submit(form, company);

        apply.pause().resume();
        // Both rows must read 已完成 before ensureBT is pressed.
        waitFor(() -> "已完成".equals(text(list, R.id.comInfoTV)) && "已完成".equals(text(list, R.id.addrTV)));
        click(list, R.id.ensureBT);
        // confirm presses the positive button of the latest dialog, which here is the confirmation
        // opened by ensureBT.
        confirm();
        waitFor(() -> apply.get().isFinishing());
        assertEquals("申请掌柜成功", ShadowToast.getTextOfLatestToast());
        // The new user type is checked in the cached entity and again on the server by logging in
        // afresh.
        assertEquals("1", UserCache.getUserEntity().getUserType());
        assertEquals("1", smsLogin(server, PHONE).getUserType());
    }

    /**
     * A reviewer funds a cash order taken from the market. The 5000.00 loan takes the balance from
     * 51766.66 to 46766.66 and removes the order from the market list. Tab 2 of MY_ORDER then
     * shows it as 还款中, with its agreement page.
     */
    @Test
    public void reviewerFundsMarketOrderWithPayPassword() {
        reviewer();
        // queryLoanWithoutLender lists the market, and find takes the first order there of type C
        // in status D.
        LoanInfo order = find(ok(h -> UserApi.queryLoanWithoutLender(1, 10, h)), "C", "D");
        // true marks the order as opened from the market, and in that case ensureBT2 is hidden.
        SimpleBackActivity detail = openOrder(order, true);
        View d = root(detail);
        assertEquals("刘*", text(d, R.id.nameTV));
        assertEquals(View.GONE, d.findViewById(R.id.ensureBT2).getVisibility());

        // userL opens LOAN_USER, and creditDescTV gaining text marks that page as loaded.
        click(d, R.id.userL);
        View user = root(launch(SimpleBackPage.LOAN_USER).get());
        waitFor(() -> !text(user, R.id.creditDescTV).isEmpty());
        assertEquals("刘*", text(user, R.id.nameTV));
        assertEquals("会计", text(user, R.id.workTV));

        // ensureBT1 opens ATTEND_ORDER, whose balance must load before paying.
        click(d, R.id.ensureBT1);
        SimpleBackActivity attend = launch(SimpleBackPage.ATTEND_ORDER).get();
        View a = root(attend);
        waitFor(() -> "51766.66".equals(text(a, R.id.balanceTV)));
        click(a, R.id.ensureBT);
        confirm();
        // payPassword enters the six digits in the pay dialog that the confirmation opened.
        payPassword("123456");
        waitFor(attend::isFinishing);
        assertEquals("零花贷办理成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // 51766.66 minus the 5000.00 funded gives 46766.66, the balance the server reports
        // afterwards.
        assertTrue(ok(h -> UserApi.getBalance(h)).contains("46766.66"));
        // A null from find shows that no C order in status D is left on the market.
        assertEquals(null, find(ok(h -> UserApi.queryLoanWithoutLender(1, 10, h)), "C", "D"));

        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.MY_ORDER);
        SimpleBackActivity mine = launch(SimpleBackPage.MY_ORDER).get();
        // Tab 2 of MY_ORDER lists the funded cash order by its title.
        View row = myOrderRow(mine, 2, "办理零花贷订单5000.00元");
        assertEquals("还款中", text(row, R.id.statusTV));
        click(row, R.id.infoL);
        View o = root(launch(SimpleBackPage.MY_ORDER_DETAIL).get());
        waitFor(() -> "还款中".equals(text(o, R.id.statusTV)));
        click(o, R.id.agreementV);
        SimpleBackActivity agreement = launch(SimpleBackPage.LOAN_AGREEMENT).get();
        // The agreement page loads HOST plus llf/loan/agreement, with the order's row id as
        // orderId.
        assertEquals(AppConfig.HOST + "llf/loan/agreement?orderId=" + order.getRowId(),
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * A reviewer completes one of their own goods (G) orders: the product info and three bill
     * photos are uploaded and the order is handled. Tab 0 of MY_ORDER, the order detail, the photo
     * viewer and PRODUCT_PIC then all show the uploaded data.
     */
    @Test
    public void goodsOrderPhotosThenMyOrderDetailAndViewers() {
        reviewer();
        // queryApplyLoan with the reviewer's uid lists their own orders, so false is passed to
        // openOrder.
        LoanInfo order = find(ok(h -> UserApi.queryApplyLoan(uid(), 1, 10, h)), "G", "D");
        SimpleBackActivity detail = openOrder(order, false);
        click(root(detail), R.id.ensureBT1);
        SimpleBackActivity attend = launch(SimpleBackPage.ATTEND_ORDER).get();
        View a = root(attend);
        // loadingLL hiding marks the attend page as loaded before its upload rows are clicked.
        waitFor(() -> a.findViewById(R.id.loadingLL).getVisibility() == View.GONE);

        click(a, R.id.photoL1);
        SimpleBackActivity product = launch(SimpleBackPage.UPLOAD_PRODUCT).get();
        View f = root(product);
        type(f, R.id.goodsNameET, "华为 Mate 9");
        type(f, R.id.goodsCodeET, "6901443160110");
        type(f, R.id.goodsTypeET, "手机");
        pickPhoto(f, R.id.takePhotoIV1);
        submit(f, product);
        // Submitting the product form finishes it and sets row 1 of the attend page to 已完成, with
        // no relaunch of that page.
        assertEquals("已完成", text(a, R.id.statusTV1));

        click(a, R.id.photoL2);
        SimpleBackActivity bill = launch(SimpleBackPage.UPLOAD_BILL).get();
        View b = root(bill);
        pickPhoto(b, R.id.takePhotoIV1);
        pickPhoto(b, R.id.takePhotoIV2);
        pickPhoto(b, R.id.takePhotoIV3);
        submit(b, bill);
        assertEquals("已完成", text(a, R.id.statusTV2));
        // Once both uploads are done, the attend page shows this prompt as a toast.
        assertEquals("点击“立即办理”完成订单", ShadowToast.getTextOfLatestToast());

        click(a, R.id.ensureBT);
        confirm();
        waitFor(attend::isFinishing);
        assertEquals("商品白条办理成功", ShadowToast.getTextOfLatestToast());

        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.MY_ORDER);
        View row = myOrderRow(launch(SimpleBackPage.MY_ORDER).get(), 0, "办理商品白条订单2500.00元");
        assertEquals("还款中", text(row, R.id.statusTV));
        click(row, R.id.infoL);
        View o = root(launch(SimpleBackPage.MY_ORDER_DETAIL).get());
        waitFor(() -> "还款中".equals(text(o, R.id.statusTV)));
        assertEquals("6个月", text(o, R.id.periodTV));
        assertEquals("华为 Mate 9", text(o, R.id.goodsNameTV));
        assertEquals(View.VISIBLE, o.findViewById(R.id.picL4).getVisibility());
        // The detail's listView holds 6 rows, and periodTV above reads 6个月.
        assertEquals(6, ((ListView) o.findViewById(R.id.listView)).getAdapter().getCount());

        click(o, R.id.picIV1);
        // Tapping picIV1 starts PHOTO_VIEWER with the image URL list in the imgs extra. That
        // activity is built by hand from the intent rather than through launch.
        Intent viewer = nextStarted();
        assertEquals(SimpleBackPage.PHOTO_VIEWER.getValue(), pageOf(viewer));
        SimpleBackActivity photos = Robolectric.buildActivity(SimpleBackActivity.class, viewer).setup().get();
        assertEquals("1/1", text(root(photos), R.id.numTV));
        String url = ((List<String>) viewer.getSerializableExtra("imgs")).get(0);
        // Passing url as the assertion message shows the actual value if it is not served under
        // llf/file/.
        assertTrue(url, url.startsWith(AppConfig.HOST + "llf/file/"));

        // The detail is fetched straight from the server. Its product and divide-order ext are
        // handed to PRODUCT_PIC, so the viewer opened by picIV3 can be checked against getBillDoc.
        MyOrderDetail data = new Gson().fromJson(ok(h -> UserApi.queryLoanDetail(order.getRowId(), h)), MyOrderDetail.class);
        Bundle extras = new Bundle();
        extras.putSerializable("product", data.getProduct());
        extras.putSerializable("orderEx", data.getDivideOrderExt());
        View pics = root(open(SimpleBackPage.PRODUCT_PIC, extras));
        click(pics, R.id.picIV3);
        Intent billViewer = nextStarted();
        assertEquals(data.getDivideOrderExt().getBillDoc(), ((List<String>) billViewer.getSerializableExtra("imgs")).get(0));
    }

    /**
     * The uploaded 300 by 200 red JPEG must end up drawn. The centre pixel must be opaque, with
     * red above 200 and green and blue below 50, which leaves room for JPEG colour loss.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // only it decodes real pictures
    public void photoViewerDrawsAnUploadedPicture() {
        reviewer();
        File red = jpeg(photo(), 300, 200, Color.RED);
        // The file is uploaded as an avatar only to obtain a URL that the server serves.
        String url = ok(h -> UserApi.uploadAvatar(red, h));
        UIHelper.showSinglePhotoViewer(RuntimeEnvironment.getApplication(), url);
        View photo = launch(SimpleBackPage.PHOTO_VIEWER).get().findViewById(R.id.photoView);
        // The pixel is read afresh on every try, so the viewer has until waitFor gives up to load,
        // fade in and draw.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // time for the fade-in
            int c = centrePixel(photo);
            return Color.alpha(c) == 255 && Color.red(c) > 200 && Color.green(c) < 50 && Color.blue(c) < 50;
        });
    }

    /**
     * Walks the CITY_SELECT picker one level at a time. It checks that the picker refuses to
     * confirm until a street is chosen, and that choosing another province clears the lower
     * levels. It then checks that the saved address and company forms show their seeded places.
     */
    @Test
    public void regionPickerWalksDownAndSavedAddressesResolveUp() {
        reviewer();
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.ADDRESS_COMMIT);
        View form = root(launch(SimpleBackPage.ADDRESS_COMMIT).get());
        click(form, R.id.select1);
        SimpleBackActivity picker = launch(SimpleBackPage.CITY_SELECT).get();
        View p = root(picker);
        ListView list = (ListView) p.findViewById(R.id.lv_city);
        // Five provinces are listed, and confirming with none chosen toasts 请选择省份.
        waitFor(() -> list.getAdapter().getCount() == 5);
        click(p, R.id.rightBT);
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        tap(list, "浙江省");
        // After the province tap, the list holds its single city.
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, "杭州市") >= 0);
        tap(list, "杭州市");
        waitFor(() -> row(list, "西湖区") >= 0);
        assertEquals(2, list.getAdapter().getCount());
        // The district level lists only 2 districts and has no 全市 row.
        assertEquals(-1, row(list, "全市"));
        tap(list, "西湖区");
        waitFor(() -> row(list, "文新街道") >= 0);
        assertEquals(5, list.getAdapter().getCount());
        click(p, R.id.rightBT);
        assertEquals("请选择街道", ShadowToast.getTextOfLatestToast());
        // With a district chosen but no street, rightBT only toasts 请选择街道 and the picker stays
        // open.
        assertFalse(picker.isFinishing());
        assertEquals("浙江省", text(p, R.id.rb_province));
        assertEquals("西湖区", text(p, R.id.rb_district));
        // rb_province returns to the province level. Choosing another province resets rb_city to
        // 请选择 and clears rb_district.
        click(p, R.id.rb_province);
        waitFor(() -> row(list, "江苏省") >= 0);
        tap(list, "江苏省");
        waitFor(() -> row(list, "南京市") >= 0);
        assertEquals("请选择", text(p, R.id.rb_city));
        assertEquals("", text(p, R.id.rb_district));
        click(p, R.id.rb_province); // back to the first province: its city leads on again
        waitFor(() -> row(list, "浙江省") >= 0);
        tap(list, "浙江省");
        waitFor(() -> row(list, "杭州市") >= 0);
        tap(list, "杭州市");
        waitFor(() -> row(list, "西湖区") >= 0);
        // pickRegion opens a second CITY_SELECT from the form, and its confirmed choice is what
        // selectAddrTV then shows.
        pickRegion(form, "江苏省", "南京市", "玄武区", "新街口街道");
        assertEquals("江苏省南京市玄武区新街口街道", text(form, R.id.selectAddrTV));

        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.APPLY_ZG);
        View apply = root(launch(SimpleBackPage.APPLY_ZG).get());
        waitFor(() -> "已完成".equals(text(apply, R.id.addrTV)));
        // With the address already done, setAddrTV first opens a dialog, and its positive button
        // opens the saved form.
        click(apply, R.id.setAddrTV);
        confirm(); // 查看
        View saved = root(launch(SimpleBackPage.ADDRESS_COMMIT).get());
        // A saved form shows province, city and district joined together, and ensureBT is hidden
        // in this view.
        assertEquals("浙江省杭州市西湖区", text(saved, R.id.selectAddrTV));
        assertEquals("文三路100号", text(saved, R.id.detailAddrET));
        assertEquals(View.GONE, saved.findViewById(R.id.ensureBT).getVisibility());
        click(apply, R.id.setComInfoTV);
        confirm();
        View company = root(launch(SimpleBackPage.COMPANY_COMMIT).get());
        assertEquals("杭州建国数码商行", text(company, R.id.cNameET));
        assertEquals("浙江省杭州市西湖区", text(company, R.id.selectAddrTV));
        assertEquals("文三路102号", text(company, R.id.detailAddrET));
        assertEquals(View.GONE, company.findViewById(R.id.takePhotoIV2).getVisibility());
    }

    /**
     * Each form names the first piece still missing. A new user's APPLY_ZG keeps ensureBT disabled
     * and sends the id row to REAL_NAME. Once their text is filled, the address, company, product
     * and bill forms each toast the photo that is still missing.
     */
    @Test
    public void eachFormNamesItsMissingPhoto() {
        smsLogin(server, PHONE); // a new user: no real name, no bank card yet
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.APPLY_ZG);
        View apply = root(launch(SimpleBackPage.APPLY_ZG).get());
        waitFor(() -> apply.findViewById(R.id.loadingLL).getVisibility() == View.GONE);
        assertEquals("", text(apply, R.id.bankCardTV));
        assertFalse(apply.findViewById(R.id.ensureBT).isEnabled());
        click(apply, R.id.setIdTV); // no real name yet: the id row opens its form for this user
        Intent realName = nextStarted();
        assertEquals(SimpleBackPage.REAL_NAME.getValue(), pageOf(realName));
        // REAL_NAME receives the cached user entity, checked here by its uid.
        assertEquals(uid(), ((UserEntity) realName.getSerializableExtra("user")).getUid());

        // reviewer switches to another logged-in user for the remaining forms.
        reviewer();
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.ADDRESS_COMMIT);
        View address = root(launch(SimpleBackPage.ADDRESS_COMMIT).get());
        // ensureBT stays disabled until the region and the detail address are filled.
        assertFalse(address.findViewById(R.id.ensureBT).isEnabled());
        pickRegion(address, "浙江省", "杭州市", "西湖区", "文新街道");
        type(address, R.id.detailAddrET, "文二西路5号");
        expectToast(address, "请先拍取地址认证图片");

        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.COMPANY_COMMIT);
        View company = root(launch(SimpleBackPage.COMPANY_COMMIT).get());
        type(company, R.id.cNameET, "建国数码二店");
        pickRegion(company, "浙江省", "杭州市", "西湖区", "文新街道");
        type(company, R.id.detailAddrET, "文二西路7号");
        click(company, R.id.setBusinessTV);
        chooseItem(1);
        // Photos are checked in order: the licence photo is named first, and the premises photo
        // only once takePhotoIV1 is set.
        expectToast(company, "请拍取公司营业执照照片");
        pickPhoto(company, R.id.takePhotoIV1);
        expectToast(company, "请拍取公司营业场所照片");

        Bundle order = new Bundle();
        // The upload pages receive, as orderId, the reviewer's own G order in status D.
        order.putString("orderId", find(ok(h -> UserApi.queryApplyLoan(uid(), 1, 10, h)), "G", "D").getRowId());
        View product = root(open(SimpleBackPage.UPLOAD_PRODUCT, order));
        pickPhoto(product, R.id.takePhotoIV1);
        // A photo alone leaves ensureBT disabled; the text fields are what enable it.
        assertFalse(product.findViewById(R.id.ensureBT).isEnabled());
        type(product, R.id.goodsNameET, "电视机");
        type(product, R.id.goodsCodeET, "6901");
        type(product, R.id.goodsTypeET, "家电");
        // A second UPLOAD_PRODUCT for the same order gets only the text and no photo, so the
        // missing product photo is named.
        View empty = root(open(SimpleBackPage.UPLOAD_PRODUCT, order));
        type(empty, R.id.goodsNameET, "电视机");
        type(empty, R.id.goodsCodeET, "6901");
        type(empty, R.id.goodsTypeET, "家电");
        expectToast(empty, "请拍取商品照片");

        View bill = root(open(SimpleBackPage.UPLOAD_BILL, order));
        // The bill form asks for its photos in takePhotoIV1, 2, 3 order, naming only the first one
        // missing.
        expectToast(bill, "请拍取单据照片");
        pickPhoto(bill, R.id.takePhotoIV1);
        expectToast(bill, "请拍取发票照片");
        pickPhoto(bill, R.id.takePhotoIV2);
        expectToast(bill, "请拍取客户合照");
    }

    /**
     * The order's state decides what the reviewer may do. A G order in status S shows ensureBT1
     * disabled as 订单审核中, with no refuse button. A G order in D cannot be handled before its goods
     * are uploaded. A refused C order leaves the market and turns R. A wrong pay password on a
     * market XJD order leaves the balance at 51766.66.
     */
    @Test
    public void orderStatesDecideWhatTheReviewerMayDo() {
        reviewer();
        // mine is read once, before the refusal below changes any status.
        String mine = ok(h -> UserApi.queryApplyLoan(uid(), 1, 10, h));
        View pending = root(openOrder(find(mine, "G", "S"), false));
        assertEquals("订单审核中", text(pending, R.id.ensureBT1));
        assertFalse(pending.findViewById(R.id.ensureBT1).isEnabled());
        assertEquals(View.GONE, pending.findViewById(R.id.ensureBT2).getVisibility());

        SimpleBackActivity goods = openOrder(find(mine, "G", "D"), false);
        click(root(goods), R.id.ensureBT1);
        SimpleBackActivity attend = launch(SimpleBackPage.ATTEND_ORDER).get();
        waitFor(() -> root(attend).findViewById(R.id.loadingLL).getVisibility() == View.GONE);
        click(root(attend), R.id.ensureBT);
        confirm();
        // Confirming without uploads only toasts, and the attend page stays open.
        waitFor(() -> "请先上传商品信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(attend.isFinishing());

        LoanInfo cash = find(mine, "C", "D");
        SimpleBackActivity refuse = openOrder(cash, false);
        // ensureBT2 refuses the order once the confirmation dialog is accepted.
        click(root(refuse), R.id.ensureBT2);
        confirm();
        waitFor(refuse::isFinishing);
        assertEquals("您已成功拒绝该白条申请", ShadowToast.getTextOfLatestToast());
        assertEquals(null, find(ok(h -> UserApi.queryLoanWithoutLender(1, 10, h)), "C", "D"));
        // The refused order now appears in queryMyOrder for type C with status R.
        assertEquals("R", find(ok(h -> UserApi.queryMyOrder("C", uid(), 1, 10, h)), "C", "R").getOrderStatus());

        SimpleBackActivity market = openOrder(find(ok(h -> UserApi.queryLoanWithoutLender(1, 10, h)), "XJD", "D"), true);
        click(root(market), R.id.ensureBT1);
        SimpleBackActivity buy = launch(SimpleBackPage.ATTEND_ORDER).get();
        waitFor(() -> !text(root(buy), R.id.balanceTV).isEmpty());
        click(root(buy), R.id.ensureBT);
        confirm();
        // 654321 differs from 123456, the password that succeeds in
        // reviewerFundsMarketOrderWithPayPassword.
        payPassword("654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        assertTrue(ok(h -> UserApi.getBalance(h)).contains("51766.66"));
    }

    /**
     * LOAN_DETAIL is served by a local HTTP server whose divideOrder lacks orderType. The page
     * must still hide loadingLL and show the amount.
     */
    @Test
    public void orderWithoutTypeStillShows() throws Exception {
        HttpServer answer = answer("{\"divideOrder\":{\"orderNum\":\"N1\",\"orderAmt\":\"800.00\",\"orderStatus\":\"D\",\"totalPeriod\":\"3\"}}", new CountDownLatch(0));
        Bundle b = new Bundle();
        b.putString("orderId", "N1");
        try {
            View d = root(open(SimpleBackPage.LOAN_DETAIL, b));
            waitFor(() -> d.findViewById(R.id.loadingLL).getVisibility() == View.GONE);
            assertEquals("800.00", text(d, R.id.amtTV));
        } finally {
            // stop(0) shuts the server down with no delay, and sitting in finally it runs even
            // when an assertion fails.
            answer.stop(0);
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of the view's own size and reads the pixel at half
     * its width and height, for example (150, 100) for a 300 by 200 view. A view of zero width or
     * height makes createBitmap throw.
     */
    private static int centrePixel(View v) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /**
     * Clicks the row whose RegionEntity carries the name. row returns -1 when the name is absent,
     * so the name must already be listed.
     */
    private static void tap(ListView list, String name) {
        list.performItemClick(null, row(list, name), 0);
    }

    /**
     * ensureBT is asserted enabled before the click, so the toast comes from the form's own check
     * of the missing item.
     */
    private static void expectToast(View form, String toast) {
        assertTrue(form.findViewById(R.id.ensureBT).isEnabled());
        click(form, R.id.ensureBT);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Submits a filled form and waits for the page to close on the server's answer. */
    private static void submit(View form, SimpleBackActivity page) {
        // Checking ensureBT first makes a disabled button fail here, rather than as a timeout in
        // waitFor.
        assertTrue(form.findViewById(R.id.ensureBT).isEnabled());
        click(form, R.id.ensureBT);
        waitFor(page::isFinishing);
    }

    // ---- helpers: a fresh applicant, pages started by the app, the photo menu, the region picker

    private static String uid() {
        // Gives the uid of whichever user is currently held in UserCache, that is, the last one
        // logged in.
        return UserCache.getUserEntity().getUid();
    }

    /** The first listed order of the type in the status, or null. */
    private static LoanInfo find(String json, String type, String status) {
        // The TypeToken keeps the List<LoanInfo> element type for Gson, and the first order in
        // list order that matches both type and status wins.
        for (LoanInfo i : new Gson().<List<LoanInfo>>fromJson(json, new TypeToken<List<LoanInfo>>() {
        }.getType())) {
            if (type.equals(i.getOrderType()) && status.equals(i.getOrderStatus())) {
                return i;
            }
        }
        return null;
    }

    /** Opens the order as LoanAdapter does (from the market or the reviewer's own list). */
    private static SimpleBackActivity openOrder(LoanInfo order, boolean market) {
        Bundle b = new Bundle();
        b.putSerializable("orderId", order.getRowId());
        b.putBoolean("isFromMarket", market);
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), SimpleBackPage.LOAN_DETAIL, b);
        SimpleBackActivity detail = launch(SimpleBackPage.LOAN_DETAIL).get();
        // openOrder returns only once amtTV is filled, so callers can read the loaded detail.
        waitFor(() -> !text(root(detail), R.id.amtTV).isEmpty());
        return detail;
    }

    /** Taps the indicator's tab and returns the list row with the title, once loaded. */
    private static View myOrderRow(SimpleBackActivity mine, int tab, String title) {
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewPager);
        // The tab is selected by clicking the indicator view whose text equals the adapter's page
        // title, and the pager must then show that tab.
        withText(mine.findViewById(R.id.magicIndicator), ((BasePagerAdapter) pager.getAdapter()).getPageTitle(tab)).performClick();
        assertEquals(tab, pager.getCurrentItem());
        // The list is looked up in that tab's fragment, so the fragment's view must already exist.
        ListView list = (ListView) ((BasePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listView);
        // The one-element array lets the lambda hand out the row it finds. getView with a null
        // convertView builds each row anew, rows without titleTV never match, and the loop stops
        // at the first match.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount() && row[0] == null; i++) {
                View v = list.getAdapter().getView(i, null, list);
                row[0] = v.findViewById(R.id.titleTV) != null && title.equals(text(v, R.id.titleTV)) ? v : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * A depth-first search for the first TextView whose text equals the given one. It returns null
     * if there is none, which would then fail at the caller's performClick.
     */
    private static View withText(View v, CharSequence text) {
        if (v instanceof TextView && text.toString().equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = withText(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** A new user with real name, pay password and a bound card, logged in. */
    private UserEntity applicant() {
        // Logs in and completes real-name auth with the same photo file for all three images. It
        // sets trade password 123456 and binds a card with a fresh SMS code. It then logs in
        // again, so the returned entity is read after these changes.
        UserEntity u = smsLogin(server, PHONE);
        File f = photo();
        ok(h -> UserApi.realNameAuth(u.getUid(), "孙丽", "330106199108080027", f, f, f, h));
        ok(h -> UserApi.setTradePwd("123456", h));
        BaseRequestParams p = BaseRequestParams.create();
        p.put("bank", "招商银行");
        p.put("num", "6225880137700009");
        p.put("phone", PHONE);
        // sms requests a code and reads it back before bindCard is sent.
        p.put("code", sms());
        ok(h -> UserApi.bindCard(p, h));
        return smsLogin(server, PHONE);
    }

    private String sms() {
        ok(h -> UserApi.getMsgCode(PHONE, "1", h));
        // The code is read from the server's record for PHONE, so this read must follow
        // getMsgCode.
        return server.lastSmsCode(PHONE);
    }

    private static ActivityController<SimpleBackActivity> launch(SimpleBackPage page) {
        // The next intent the app started must target the given page, and setup then runs the
        // activity's lifecycle through to visible.
        Intent next = nextStarted();
        assertEquals(page.getValue(), pageOf(next));
        return Robolectric.buildActivity(SimpleBackActivity.class, next).setup();
    }

    private static void confirm() {
        // The positive button id comes from the dialog library's own R class.
        ShadowDialog.getLatestDialog().findViewById(com.valdelix.mylibrary.R.id.lib_view_alert_positive).performClick();
    }

    /** Photo menu → album, then the album's answer: the chosen photo list on PHOTO_SELECT. */
    private static void pickPhoto(View form, int takeId) {
        // takeId opens the photo menu, and its item 1 leads to the album, which must start BUCKET.
        click(form, takeId);
        chooseItem(1);
        assertEquals(SimpleBackPage.BUCKET.getValue(), pageOf(nextStarted()));
        ImageItem item = new ImageItem();
        item.sourcePath = photo().getPath();
        // The album's answer is given by posting, on PHOTO_SELECT, a JSON list holding one
        // ImageItem that points at a test photo.
        RxBus.get().post(RxBusKey.PHOTO_SELECT, new Gson().toJson(Collections.singletonList(item)));
    }

    /** Opens CITY_SELECT from the form, taps the names level by level and confirms. */
    private static void pickRegion(View form, String... names) {
        click(form, R.id.select1);
        SimpleBackActivity picker = launch(SimpleBackPage.CITY_SELECT).get();
        ListView list = (ListView) picker.findViewById(R.id.lv_city);
        // Each level appears only after the previous tap, so every name is waited for before it is
        // clicked.
        for (String name : names) {
            waitFor(() -> row(list, name) >= 0);
            list.performItemClick(null, row(list, name), 0);
        }
        click(root(picker), R.id.rightBT);
        // Confirming once all levels are chosen must finish the picker.
        assertTrue(picker.isFinishing());
    }

    private static int row(ListView list, String name) {
        // Rows that are not RegionEntity are skipped. The first row whose name matches gives the
        // index, and -1 means there is none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object r = list.getAdapter().getItem(i);
            if (r instanceof RegionEntity && name.equals(((RegionEntity) r).getName())) {
                return i;
            }
        }
        return -1;
    }
}
