/*
 * Robolectric tests of the two login pages against backend(). requestCode types a number, taps
 * get-code, waits for the sent toast and reads the code the server logged, so tests can enter the
 * real code. The tests cover a new number registered by code and sent on to set a login password,
 * and the refusal of a wrong code and then an expired one. They also cover the countdown before a
 * new request, and the field checks both pages make before asking the server.
 */
package com.garrolio.zg.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = backend();
    }

    @Test
    public void smsCodeRegistersNewNumberAndGoesOnToSetPassword() {
        SimpleBackActivity activity = open(SimpleBackPage.LOGIN_REGISTER, null);
        View root = activity.findViewById(android.R.id.content);
        String code = requestCode(root, "13900000021");

        TextView getCode = (TextView) root.findViewById(R.id.getMsgCodeTV);
        // Right after sending, the button shows the countdown from 60 seconds and takes no clicks.
        assertEquals("60s重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());

        type(root, R.id.msgCodeET, code);
        assertTrue(((CheckBox) root.findViewById(R.id.agreeCB)).isChecked()); // ticked at the start
        click(root, R.id.ensureBT);

        Intent next = nextStarted();
        assertEquals(SimpleBackPage.SET_LOGIN_PWD.getValue(), pageOf(next));
        // The new user travels to the password page in the user extra. A non-null uid shows the
        // server created the account.
        UserEntity user = (UserEntity) next.getSerializableExtra("user");
        assertEquals("13900000021", user.getPhone());
        assertNotNull(user.getUid());
        assertTrue(activity.isFinishing());
        assertNull(server.lastSmsCode("13900000021")); // the code is used up
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() {
        SimpleBackActivity activity = open(SimpleBackPage.LOGIN_REGISTER, null);
        View root = activity.findViewById(android.R.id.content);
        String code = requestCode(root, "13900000022");

        // Whatever the real code is, a different four-digit code is typed.
        type(root, R.id.msgCodeET, code.equals("0000") ? "1111" : "0000");
        submitAndWaitForToast(root);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // After expireSms, the correct code is refused with the expired message rather than the
        // wrong-code one.
        server.expireSms("13900000022");
        type(root, R.id.msgCodeET, code);
        submitAndWaitForToast(root);
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The countdown ends after a minute and a new code can be asked for.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        TextView getCode = (TextView) root.findViewById(R.id.getMsgCodeTV);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        // Once the countdown has ended, the same number can ask for a code again.
        assertNotNull(requestCode(root, "13900000022"));
    }

    @Test
    public void loginPagesCheckTheirFieldsBeforeAsking() {
        // Password login: an empty field keeps the button off, a short password is refused.
        SimpleBackActivity pwdPage = open(SimpleBackPage.LOGIN, null);
        View root = pwdPage.findViewById(android.R.id.content);
        type(root, R.id.mobileET, "13800000001");
        assertFalse(root.findViewById(R.id.ensureBT).isEnabled());
        // Five characters are enough to enable the button but fail the password rule on click.
        type(root, R.id.pwdET, "12345");
        assertTrue(root.findViewById(R.id.ensureBT).isEnabled());
        click(root, R.id.ensureBT);
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());

        // SMS login: no code is sent without a phone; a code must have 4 characters and the
        // agreement must be ticked.
        SimpleBackActivity smsPage = open(SimpleBackPage.LOGIN_REGISTER, null);
        root = smsPage.findViewById(android.R.id.content);
        // Without a phone number the button stays on its label, so no countdown starts.
        click(root, R.id.getMsgCodeTV);
        assertEquals("请先输入手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", ((TextView) root.findViewById(R.id.getMsgCodeTV)).getText().toString());
        type(root, R.id.mobileET, "13900000023");
        // Three characters fail the four-character rule.
        type(root, R.id.msgCodeET, "123");
        click(root, R.id.ensureBT);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.msgCodeET, "1234");
        // The agreement starts ticked, so this click unticks it.
        click(root, R.id.agreeCB);
        assertFalse(((CheckBox) root.findViewById(R.id.agreeCB)).isChecked());
        click(root, R.id.ensureBT);
        assertEquals("请仔细阅读并同意《钱掌柜服务协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(smsPage.isFinishing());
        assertFalse(pwdPage.isFinishing());
    }

    /** Asks for a code as the user does and returns the one the server logged. */
    private String requestCode(View root, final String phone) {
        type(root, R.id.mobileET, phone);
        click(root, R.id.getMsgCodeTV);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts so later waits and assertions cannot match this one.
        ShadowToast.reset();
        return server.lastSmsCode(phone);
    }

    private static void submitAndWaitForToast(View root) {
        ShadowToast.reset();
        click(root, R.id.ensureBT);
        // Any toast is awaited because the server's answer decides which message appears.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }
}
