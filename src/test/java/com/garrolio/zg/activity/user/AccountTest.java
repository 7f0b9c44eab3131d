/*
 * Drives the account pages through Robolectric against a backend server: real-name verification,
 * binding and unbinding a bank card, setting and changing the trade and login passwords, and
 * withdrawing. Each test creates a user on the server that setUp keeps with newUser, works the
 * screens with the AppTestSupport helpers, and then checks the outcome twice. On screen it checks
 * toasts, text and started intents; on the server it checks the string UserApi returns through
 * call. The tests treat a string from call that starts with "!" as a refused request carrying the
 * server's message, so several tests end by repeating an action and expecting that refusal.
 */
package com.garrolio.zg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;
import com.valdelix.mylibrary.view.FragmentTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.FuiouGateway;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by all tests; only recharge uses it, to give each recharge order its own id.
     */
    private static final Random RANDOM = new Random();
    /**
     * Server that setUp takes from backend(); tests read SMS codes back from it with lastSmsCode.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend();
        // Closes any activities PageManager still holds from an earlier test, so a page opened
        // here is not stacked on stale ones.
        PageManager.get().finishAllActivity();
    }

    @Test
    public void realNameWithThreeIdPhotosThenItsInfo() throws Exception {
        UserEntity user = newUser(server, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        // The new user goes to the page in its bundle under the key "user".
        SimpleBackActivity page = open(SimpleBackPage.REAL_NAME, bundle);
        View root = page.findViewById(android.R.id.content);
        String id = idNo();
        type(root, R.id.nameET, "李小明");
        type(root, R.id.idCardET, id);
        // All three photo slots are filled before submitting; with none filled, the page stops at
        // the handheld-photo toast, as the next test shows.
        for (int slot : new int[]{R.id.takePhotoIV1, R.id.takePhotoIV2, R.id.takePhotoIV3}) {
            takePhoto(page, slot);
        }
        click(root, R.id.ensureBT);

        // Success moves on to MainActivity with a toast, and after it the user counts as logged
        // in.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserCache.isUserLogin());
        View info = open(SimpleBackPage.REAL_NAME_INFO, null).findViewById(android.R.id.content);
        // The info page masks the middle of the name, so 李小明 is shown as 李*明; of the ID number,
        // only the first four characters are compared.
        assertEquals("李*明", text(info, R.id.nameTV));
        assertEquals(id.substring(0, 4), text(info, R.id.idCardTV).substring(0, 4));
        File f = photo();
        // A second verification for the same uid is refused with the already-verified message,
        // even with a different ID number.
        assertEquals("!您已完成实名认证", call(h -> UserApi.realNameAuth(user.getUid(), "李小明", idNo(), f, f, f, h)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures for real
    public void realNameChecksIdNumberAndPhotos() throws Exception {
        UserEntity user = newUser(server, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        View root = open(SimpleBackPage.REAL_NAME, bundle).findViewById(android.R.id.content);
        type(root, R.id.nameET, "李小明");
        // 17 digits, one short of an 18-digit resident ID number, so the page rejects the format
        // before any photo is checked.
        type(root, R.id.idCardET, "11010119900101123");
        click(root, R.id.ensureBT);
        assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());
        // A valid number moves the check on to the photos, none of which have been taken.
        type(root, R.id.idCardET, idNo());
        click(root, R.id.ensureBT);
        assertEquals("请拍手持身份证照", ShadowToast.getTextOfLatestToast());
        // a file that is no picture fails the upload instead of leaving it waiting
        File notPicture = File.createTempFile("idcard", ".jpg");
        Files.write(notPicture.toPath(), "no picture".getBytes());
        assertEquals("!图片处理失败，请重新选择图片", call(h -> UserApi.realNameAuth(user.getUid(), "李小明", idNo(), notPicture, notPicture, notPicture, h)));
    }

    @Test
    public void bankCardIsAddedWithSmsCodeAndUnbound() {
        UserEntity user = newUser(server, 1);
        // Built through an ActivityController rather than open, so the list page can be paused and
        // resumed later to make it load again.
        ActivityController<SimpleBackActivity> list = Robolectric.buildActivity(SimpleBackActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SimpleBackActivity.class).putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.MY_BANK_CARD.getValue())).setup();
        View root = list.get().findViewById(android.R.id.content);
        // The add-card layout becomes visible once the list has loaded with no card.
        waitFor(() -> root.findViewById(R.id.addCardL).getVisibility() == View.VISIBLE);
        click(root, R.id.addCardBT);
        SimpleBackActivity add = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().get();
        View form = add.findViewById(android.R.id.content);
        type(form, R.id.bankCardNumET, "6225880012345678");
        // Lets delayed main-looper work run, after which the bank name is filled in from the card
        // number: 6225880012345678 gives 招商银行.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("招商银行", text(form, R.id.selectBankTV));
        type(form, R.id.stayPhoneET, user.getPhone());
        click(form, R.id.ensureBT);

        // The form leads on to the SMS code page; the test waits until the server has a code for
        // the phone, then types it.
        View validate = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().get().findViewById(android.R.id.content);
        waitFor(() -> server.lastSmsCode(user.getPhone()) != null);
        type(validate, R.id.msgCodeET, server.lastSmsCode(user.getPhone()));
        click(validate, R.id.ensureBT);
        waitFor(() -> "绑定银行卡成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Binding finishes the add-card page and marks the cached user as bound.
        assertTrue(add.isFinishing());
        assertEquals("Y", UserCache.getUserEntity().getIsBindBankCard());

        // Pausing and resuming the list page makes it load the card list again, now with the new
        // card in it.
        list.pause().resume();
        waitFor(() -> "招商银行".equals(text(root, R.id.bankNameTV)));
        // Only the last four digits of 6225880012345678, 5678, are compared.
        assertTrue(text(root, R.id.bankCardNumTV).endsWith("5678"));
        click(root, R.id.cardL);
        // Unbinding starts from the card row's dialog and needs an SMS code, as binding does.
        ShadowDialog.getLatestDialog().findViewById(R.id.unbindTV).performClick();
        View unbind = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().get().findViewById(android.R.id.content);
        waitFor(() -> server.lastSmsCode(user.getPhone()) != null);
        type(unbind, R.id.msgCodeET, server.lastSmsCode(user.getPhone()));
        click(unbind, R.id.ensureBT);
        waitFor(() -> "解绑银行卡成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Once no card is bound, the server's card list answers "null".
        assertEquals("null", call(h -> UserApi.getBankCardList(h)));
    }

    @Test
    public void bankCardFormChecksBankNumberAndPhone() {
        UserEntity user = newUser(server, 1);
        // The form is opened first; the bank picked on the page opened after it shows up on this
        // form.
        SimpleBackActivity add = open(SimpleBackPage.ADD_BANK_CARD, null);
        View form = add.findViewById(android.R.id.content);
        // a bank chosen on the bank page
        View banks = open(SimpleBackPage.SELECT_BANK, null).findViewById(android.R.id.content);
        ((android.widget.ListView) banks.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("中国工商银行", text(form, R.id.selectBankTV));
        // a bank that does not issue the typed number clears it
        type(form, R.id.bankCardNumET, "6225880012345678");
        // Gives the lookup for the typed number time to run before the bank is changed by hand.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(form, R.id.selectBankTV);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("银行和卡号不匹配，请重新输入卡号", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.bankCardNumET));
        // the bank under a shorter name of its own keeps the number
        type(form, R.id.bankCardNumET, "6226600012345678");
        click(form, R.id.selectBankTV);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        assertEquals("光大银行", text(form, R.id.selectBankTV));
        assertEquals("6226600012345678", text(form, R.id.bankCardNumET));

        // An 8-digit number passes the form's own checks; the server rejects it only after the SMS
        // step, at the end.
        type(form, R.id.bankCardNumET, "62220212");
        type(form, R.id.stayPhoneET, "12345");
        click(form, R.id.ensureBT);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.stayPhoneET, user.getPhone());
        click(form, R.id.ensureBT);
        View validate = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().get().findViewById(android.R.id.content);
        waitFor(() -> server.lastSmsCode(user.getPhone()) != null);
        // Two characters fail the code format check on the page, before any request is sent.
        type(validate, R.id.msgCodeET, "12");
        click(validate, R.id.ensureBT);
        assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());
        type(validate, R.id.msgCodeET, server.lastSmsCode(user.getPhone()));
        click(validate, R.id.ensureBT);
        // The server refuses the short card number with a format message, so no card is bound, as
        // the list check confirms.
        waitFor(() -> "银行卡号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("null", call(h -> UserApi.getBankCardList(h)));
    }

    @Test
    public void setTradePassword() {
        newUser(server, 0);
        View root = open(SimpleBackPage.SET_TRADE_PWD, null).findViewById(android.R.id.content);
        // Five digits fail the format check; the mismatch is reported only once the first password
        // is valid.
        type(root, R.id.passWordET, "12345");
        type(root, R.id.confirmPwdET, "12345");
        click(root, R.id.ensureBT);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(root, R.id.passWordET, "246810");
        click(root, R.id.ensureBT);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(root, R.id.confirmPwdET, "246810");
        click(root, R.id.ensureBT);
        waitFor(() -> "设置支付密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Y", UserCache.getUserEntity().getIsSetPayPass());
        // Once a pay password exists, a second attempt to set one is refused.
        assertEquals("!支付密码已设置", call(h -> UserApi.setTradePwd("135790", h)));
    }

    @Test
    public void modifyTradePasswordWithSmsCode() {
        UserEntity user = newUser(server, 2);
        View root = open(SimpleBackPage.MODIFY_TRADE_PWD, null).findViewById(android.R.id.content);
        // The code button sends the SMS; the test waits until the server holds a code for this
        // phone.
        click(root, R.id.getMsgCodeTV);
        waitFor(() -> server.lastSmsCode(user.getPhone()) != null);
        type(root, R.id.msgCodeET, server.lastSmsCode(user.getPhone()));
        type(root, R.id.newPwdET1, "654321");
        type(root, R.id.newPwdET2, "654321");
        click(root, R.id.confirmBT);
        waitFor(() -> "修改支付密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        // the new password passes the check; the empty balance refuses the withdrawal after it
        assertEquals("!账户余额不足", call(h -> UserApi.withdraw("100", "654321", h)));
        // The old password, 123456, is now refused.
        assertEquals("!支付密码错误", call(h -> UserApi.withdraw("100", "123456", h)));
    }

    @Test
    public void setLoginPasswordThenLogInWithIt() {
        UserEntity user = newUser(server, 0);
        View root = open(SimpleBackPage.SET_LOGIN_PWD, null).findViewById(android.R.id.content);
        type(root, R.id.newPwdET1, "abc123");
        // The two fields differ only in the last character, so the mismatch toast comes before any
        // request.
        type(root, R.id.newPwdET2, "abc124");
        click(root, R.id.confirmBT);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(root, R.id.newPwdET2, "abc123");
        click(root, R.id.confirmBT);
        waitFor(() -> "设置登录密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Y", UserCache.getUserEntity().getIsSetLoginPass());
        // A login with the new password is not refused.
        assertFalse(call(h -> UserApi.pwdLogin(user.getPhone(), "abc123", h)).startsWith("!"));
    }

    @Test
    public void modifyLoginPasswordWithSmsCode() {
        UserEntity user = newUser(server, 0);
        // Gives the user a login password first, so there is an old one to change and to check
        // against later.
        call(h -> UserApi.setLoginPwd(user.getUid(), "abc123", h));
        View root = open(SimpleBackPage.MODIFY_LOGIN_PWD, null).findViewById(android.R.id.content);
        click(root, R.id.getMsgCodeTV);
        waitFor(() -> server.lastSmsCode(user.getPhone()) != null);
        type(root, R.id.newPwdET1, "xyz789");
        type(root, R.id.newPwdET2, "xyz789");
        // Submitting with the code field still empty fails the code format check.
        click(root, R.id.confirmBT);
        assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());
        type(root, R.id.msgCodeET, server.lastSmsCode(user.getPhone()));
        click(root, R.id.confirmBT);
        waitFor(() -> "修改登录密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the change, the old password is refused and the new one is accepted.
        assertEquals("!手机号或密码错误", call(h -> UserApi.pwdLogin(user.getPhone(), "abc123", h)));
        assertFalse(call(h -> UserApi.pwdLogin(user.getPhone(), "xyz789", h)).startsWith("!"));
    }

    @Test
    public void withdrawLowersTheBalanceOnTheAccountTab() {
        newUser(server, 2);
        // Recharges 500, so withdrawing 200 leaves 300.00 for the account tab to show.
        recharge("500");
        View root = open(SimpleBackPage.WITHDRAW, null).findViewById(android.R.id.content);
        waitFor(() -> "账户余额500.00元".equals(text(root, R.id.balanceTV)));
        type(root, R.id.valueET, "200");
        click(root, R.id.ensureBT);
        // 123456 is accepted as this user's pay password, so the withdrawal goes through.
        payPassword("123456");

        Intent success = nextStarted();
        // Success opens the WITHDRAW_SUCCESS page, whose card number ends in 5678.
        assertEquals(SimpleBackPage.WITHDRAW_SUCCESS.getValue(), pageOf(success));
        View done = Robolectric.buildActivity(SimpleBackActivity.class, success).setup().get().findViewById(android.R.id.content);
        assertTrue(text(done, R.id.numTV).endsWith("5678"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> "300.00".equals(text(main.findViewById(android.R.id.content), R.id.balanceTV)));
    }

    @Test
    public void withdrawChecksAmountAndPayPassword() {
        newUser(server, 2);
        // no answer for the card: the page offers to try again
        BackendServer down = freshBackend();
        down.stop();
        View failed = open(SimpleBackPage.WITHDRAW, null).findViewById(android.R.id.content);
        waitFor(() -> failed.findViewById(R.id.loadingStateIV).getVisibility() == View.VISIBLE);
        // Brings a running backend back before the rest of the test.
        backend();
        recharge("500");
        View root = open(SimpleBackPage.WITHDRAW, null).findViewById(android.R.id.content);
        waitFor(() -> "账户余额500.00元".equals(text(root, R.id.balanceTV)));
        type(root, R.id.valueET, "600");
        // 600 exceeds the 500.00 balance, so the balance line turns into the warning and the
        // button is disabled.
        assertEquals("输入金额超过账户余额", text(root, R.id.balanceTV));
        assertFalse(root.findViewById(R.id.ensureBT).isEnabled());
        type(root, R.id.valueET, "99");
        click(root, R.id.ensureBT);
        // 99 is below the 100 minimum, so the page refuses it itself.
        assertEquals("提现金额不能低于100元", ShadowToast.getTextOfLatestToast());
        type(root, R.id.valueET, "100");
        click(root, R.id.ensureBT);
        payPassword("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong pay password leaves the balance untouched at 500.00.
        assertEquals("{\"balance\":\"500.00\"}", call(h -> UserApi.getBalance(h)));

        // The same dialog, opened again for another amount, withdraws that amount.
        type(root, R.id.valueET, "123.40");
        click(root, R.id.ensureBT);
        payPassword("123456");
        assertEquals(SimpleBackPage.WITHDRAW_SUCCESS.getValue(), pageOf(nextStarted()));
        // 500.00 - 123.40 = 376.60, so the amount typed last is the one withdrawn, not the earlier
        // 100.
        assertEquals("{\"balance\":\"376.60\"}", call(h -> UserApi.getBalance(h)));
    }

    private void recharge(String amt) {
        // The order id is "FY" followed by a number from 0 to 999999.
        String fyOrderId = "FY" + RANDOM.nextInt(1000000);
        String recId = call(h -> UserApi.recharge(fyOrderId, amt, h));
        // The gateway marks the order as paid before notifyRecharge reports it; the later balance
        // checks show that amt is then credited.
        FuiouGateway.start().setPaid(fyOrderId);
        call(h -> UserApi.notifyRecharge(recId, fyOrderId, h));
    }
}
