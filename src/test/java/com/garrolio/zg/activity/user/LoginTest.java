/*
 * Checks the login page against the backend that setUp starts. The right password for the seeded
 * number 13800000001 moves on to creating a gesture pattern, and a wrong one keeps the page open.
 */
package com.garrolio.zg.activity.user;

import android.content.Intent;
import android.view.View;

import com.garrolio.zg.R;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void passwordLoginGoesOnToPattern() {
        SimpleBackActivity activity = open(SimpleBackPage.LOGIN, null);
        View root = activity.findViewById(android.R.id.content);
        type(root, R.id.mobileET, "13800000001");
        type(root, R.id.pwdET, "zg123456");
        click(root, R.id.ensureBT);

        Intent next = nextStarted();
        assertEquals(SimpleBackPage.PATTERN_CREATE.getValue(), pageOf(next));
        // The logged-in user is passed to the pattern page in the "user" extra.
        assertEquals("13800000001", ((UserEntity) next.getSerializableExtra("user")).getPhone());
        // The login page finishes itself after handing over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        SimpleBackActivity activity = open(SimpleBackPage.LOGIN, null);
        View root = activity.findViewById(android.R.id.content);
        type(root, R.id.mobileET, "13800000001");
        type(root, R.id.pwdET, "wrong-password");
        click(root, R.id.ensureBT);

        // Waits for the failure toast, because the server's reply arrives later.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(!activity.isFinishing());
    }
}
