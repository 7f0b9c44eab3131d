/*
 * Tests WelcomeActivity's start-up decisions. These are a lock pattern or a logout for a user who
 * is already logged in, asking for storage and phone permissions before anything else, and a
 * choice between settings and continuing when there is no network. start() builds the activity and
 * advances the main looper two seconds. Each test then reads the next started activity, which
 * pageOf maps to a SimpleBackPage value. Permissions are granted on the application's shadow, and
 * the user is logged in directly through UserCache with a local entity.
 */
package com.garrolio.zg.activity.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;
import com.valdelix.mylibrary.R;
import com.valdelix.mylibrary.view.lockpattern.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.garrolio.zg.AppTestSupport.pageOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * The order matters: the missing-permissions test compares the requested array with this one
     * element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void startOpensPatternUnlockForLoggedInUserWithPattern() {
        grant();
        // A user with a saved pattern is still logged in after start, and is sent to PATTERN_LOGIN
        // to unlock.
        UserCache.login(reviewer());
        AppContext.getInstance().getLockPatternUtils().saveLockPattern(
                Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1)));

        WelcomeActivity welcome = start();

        assertEquals(SimpleBackPage.PATTERN_LOGIN.getValue(), pageOf(shadowOf(welcome).getNextStartedActivity()));
        assertTrue(welcome.isFinishing());
        assertTrue(UserCache.isUserLogin());
    }

    @Test
    public void loggedInUserWithoutPatternIsLoggedOutToLogin() {
        grant();
        // No pattern is saved here, so the saved login is dropped entirely: both the flag and the
        // stored entity are cleared.
        UserCache.login(reviewer());

        WelcomeActivity welcome = start();

        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(shadowOf(welcome).getNextStartedActivity()));
        assertFalse(UserCache.isUserLogin());
        assertNull(UserCache.getUserEntity());
    }

    @Test
    public void missingPermissionsAreAskedForFirst() {
        WelcomeActivity welcome = start();
        assertArrayEquals(PERMISSIONS, shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
        // Only the system's permission request is started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        // The request intent has already been taken from the queue, so null here proves that start
        // opened nothing else.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Granted: the start goes on to login.
        grant();
        // Request code 1000 and 0 (PERMISSION_GRANTED) for all three permissions. This is
        // delivered by hand, as the system would deliver it, after the permissions are actually
        // granted.
        welcome.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{0, 0, 0});
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(shadowOf(welcome).getNextStartedActivity()));

        // Refused for good: a dialog points to the app's settings, and cancelling it closes the app.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        WelcomeActivity refused = start();
        // Takes the permission-request intent out of the queue, so that the null check at the end
        // sees only what the dialog's cancel button started.
        shadowOf(refused).getNextStartedActivity();
        // -1 is PERMISSION_DENIED for each permission; together with the denied state, this leads
        // to the settings dialog instead of a second request.
        refused.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{-1, -1, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.lib_view_alert_msg)).getText().toString().contains("文件读写权限"));
        dialog.findViewById(R.id.lib_view_alert_negative).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheUserChoosesSettingsOrLater() {
        grant();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start stops at the dialog and opens nothing until a button is
        // pressed.
        shadowOf(cm).setActiveNetworkInfo(null);

        WelcomeActivity welcome = start();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络都去哪儿啦？", ((TextView) dialog.findViewById(R.id.lib_view_alert_title)).getText().toString());

        dialog.findViewById(R.id.lib_view_alert_positive).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
        // The dialog is still usable after the settings button, so the same dialog's other button
        // is then pressed to continue to LOGIN.
        dialog.findViewById(R.id.lib_view_alert_negative).performClick();
        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(shadowOf(welcome).getNextStartedActivity()));
        assertTrue(welcome.isFinishing());
    }

    private static WelcomeActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper two seconds, so that work posted with a delay of up to two
        // seconds runs before the caller inspects the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return welcome;
    }

    private static void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    /**
     * Only the phone and name are set; the tests need nothing more for UserCache to count the user
     * as logged in.
     */
    private static UserEntity reviewer() {
        UserEntity user = new UserEntity();
        user.setPhone("13800000001");
        user.setName("王建国");
        return user;
    }
}
