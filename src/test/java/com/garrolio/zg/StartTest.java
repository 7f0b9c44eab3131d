/*
 * Starts the welcome screen for a new user and checks that it hands over to the login page. It
 * must start SimpleBackActivity with the LOGIN page value and finish itself. The page built from
 * that intent must host LoginByPwdFragment as its first fragment.
 */
package com.garrolio.zg;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.garrolio.zg.activity.main.WelcomeActivity;
import com.garrolio.zg.activity.user.LoginByPwdFragment;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensLoginForNewUser() {
        Application app = RuntimeEnvironment.getApplication();
        // The storage and phone-state permissions are granted on the application before the
        // activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two seconds of main-looper time pass here, so work that the welcome screen posts with a
        // delay gets to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing page extra fail the check instead of matching by
        // chance.
        assertEquals(SimpleBackPage.LOGIN.getValue(), next.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertTrue(welcome.isFinishing());

        // The next page is built from the very intent that the welcome screen started, so it
        // receives the page extra just as the app would deliver it.
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof LoginByPwdFragment);
    }
}
