package com.garrolio.zg;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in on loopback, pages opened the way UIHelper opens them, and
 * waiting on the main looper while a request is answered.
 */
public final class AppTestSupport {

    private static BackendServer server;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once and points the app's HOST setting at it. */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        AppConfig.setHOST("http://127.0.0.1:" + server.port() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        return server;
    }

    /** Opens a page in SimpleBackActivity with the intent UIHelper builds. */
    public static SimpleBackActivity open(SimpleBackPage page, Bundle bundle) {
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), page, bundle);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    public static <T extends Fragment> T page(SimpleBackActivity activity) {
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Runs the main looper until the condition holds, while the request threads work. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    public static int pageOf(Intent intent) {
        return intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
