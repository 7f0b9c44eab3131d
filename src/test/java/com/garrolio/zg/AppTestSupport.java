package com.garrolio.zg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.net.BaseRequestParams;
import com.garrolio.zg.net.BaseResponseHandler;
import com.garrolio.zg.net.UserApi;
import com.garrolio.zg.utils.UserCache;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in on loopback, pages opened the way UIHelper opens them, and
 * waiting on the main looper while a request is answered.
 */
public final class AppTestSupport {

    /**
     * Random phone and ID numbers keep users distinct on a shared backend.
     */
    private static final Random RANDOM = new Random();
    private static BackendServer server;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once and points the app's HOST setting at it. */
    public static BackendServer backend() {
        // One server is shared for the whole JVM. HOST is set again on every call because answer()
        // and freshBackend() repoint it.
        if (server == null) {
            server = BackendServer.start(0);
        }
        AppConfig.setHOST("http://127.0.0.1:" + server.port() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        return server;
    }

    /** Starts a freshly seeded backend stand-in of the test's own and points HOST at it; the test stops it. */
    public static BackendServer freshBackend() {
        // Called first so the shared server and the permissions exist; HOST then moves to the
        // fresh server.
        backend();
        BackendServer fresh = BackendServer.start(0);
        AppConfig.setHOST("http://127.0.0.1:" + fresh.port() + "/");
        return fresh;
    }

    /** Points HOST at a loopback server that answers every call with the msg once go is open; the test stops it. */
    public static HttpServer answer(String msg, CountDownLatch go) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            try {
                // Runs on the server's thread: the reply is held back until the test opens go, so
                // the pending state can be checked.
                go.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // msg is inserted as raw JSON, so a string must come with its own quotes, as in
            // "\"ok\"".
            byte[] b = ("{\"code\":200,\"sessionId\":\"\",\"msg\":" + msg + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        AppConfig.setHOST("http://127.0.0.1:" + s.getAddress().getPort() + "/");
        return s;
    }

    /** Opens a page in SimpleBackActivity with the intent UIHelper builds. */
    public static SimpleBackActivity open(SimpleBackPage page, Bundle bundle) {
        UIHelper.showSimpleBack(RuntimeEnvironment.getApplication(), page, bundle);
        // Taking the started intent removes it, so a later nextStarted() does not see it again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    public static <T extends Fragment> T page(SimpleBackActivity activity) {
        // The page is the first fragment; the caller picks T, and a wrong type fails only where
        // the result is used.
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Runs the main looper until the condition holds, while the request threads work; fails as soon
     * as the app's crash handler has written a log.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // The wait gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                noCrashLog();
                if (System.currentTimeMillis() > end) {
                    fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
                }
                // Idling runs callbacks that the request threads posted to the main looper. The
                // sleep lets those threads get on.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // fail() throws AssertionError, which is not an Exception, so a timeout or crash
            // reaches the test unwrapped.
            throw new AssertionError(e);
        }
        // One more idle runs whatever the callback that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
        noCrashLog();
    }

    /** Fails the test if AppCrashHandler saved a log (Log*.txt in MAIN_DIR_CACHE_A): the app has closed itself. */
    private static void noCrashLog() {
        // listFiles gives null when the folder does not exist; that counts as no crash.
        File[] logs = new File(AppConfig.MAIN_DIR_CACHE_A).listFiles((dir, name) -> name.startsWith("Log"));
        if (logs != null && logs.length > 0) {
            try {
                fail("the app crashed: " + new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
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
        // Returns -1 when the intent carries no page.
        return intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling lets work posted by the click handler run before the test goes on; type() does
        // not idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's content view. */
    public static View root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The text a TextView shows, or null for no view. */
    public static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The text of the TextView with the id under root, or null if there is none. */
    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The text of the activity's TextView with the id, or null if there is none. */
    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** Picks the item of the latest dialog's list (the photo menu: 0 camera, 1 album). */
    public static void chooseItem(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** Types the pay password into the latest dialog and lets its 200 ms check run. */
    public static void payPassword(String pwd) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pswIV)).setText(pwd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Sends one touch event to the view at (x, y). */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same and there are no meta keys, which is enough
        // for a single tap or press.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Writes a small JPEG to the file and returns it. */
    public static File jpeg(File f) {
        // JPEG keeps no alpha, so the transparent fill is not kept as transparency.
        return jpeg(f, 60, 40, Color.TRANSPARENT);
    }

    /** Writes a JPEG of the size in one colour to the file and returns it. */
    public static File jpeg(File f, int width, int height, int color) {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** A new small JPEG in the app's cache folder. */
    public static File photo() {
        try {
            return jpeg(File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Photo menu → camera, which writes its photo to the file it was given and answers OK. */
    public static void takePhoto(SimpleBackActivity page, int takeId) {
        click(root(page), takeId);
        chooseItem(0);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the app's file under MAIN_DIR_IMG
        // The photo is written where the camera was told to save it. The result carries no data,
        // so the app has to read that file.
        jpeg(new File(AppConfig.MAIN_DIR_IMG, uri.getLastPathSegment()));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Runs a UserApi request and returns its msg, or "!" and the msg of a refusal. */
    public static String call(Consumer<BaseResponseHandler> request) {
        final String[] out = new String[1];
        request.accept(new BaseResponseHandler() {
            @Override
            public void onRequestSuccess(String msg) {
                out[0] = msg;
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                // The "!" marks a refusal, so a successful msg must not start with "!" or ok()
                // would take it for one.
                out[0] = "!" + msg;
            }
        });
        // Only a callback sets out[0]; a request that never answers ends in the 10 s timeout.
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** Runs a UserApi request that must succeed and returns its msg. */
    public static String ok(Consumer<BaseResponseHandler> request) {
        String msg = call(request);
        assertFalse(msg, msg.startsWith("!"));
        return msg;
    }

    /** Logs the phone in on the LOGIN screen (password zg123456) and caches the user as PATTERN_CREATE does. */
    public static void loginOnScreen(String phone) {
        View root = open(SimpleBackPage.LOGIN, null).findViewById(android.R.id.content);
        type(root, R.id.mobileET, phone);
        type(root, R.id.pwdET, "zg123456");
        click(root, R.id.ensureBT);
        // The screen passes the logged-in user to the next activity as the "user" extra.
        UserCache.login((UserEntity) nextStarted().getSerializableExtra("user"));
    }

    /** Logs the phone in by UserApi.pwdLogin with password zg123456; the user is returned, not cached. */
    public static UserEntity pwdLogin(String phone) {
        return new Gson().fromJson(ok(h -> UserApi.pwdLogin(phone, "zg123456", h)), UserEntity.class);
    }

    /** Logs the seeded reviewer 13800000001 in by UserApi.pwdLogin and caches the user. */
    public static UserEntity reviewer() {
        UserEntity user = pwdLogin("13800000001");
        UserCache.login(user);
        return user;
    }

    /** Logs the number in by SMS code (registering a new one), as LOGIN_REGISTER does, and caches the user. */
    public static UserEntity smsLogin(BackendServer server, String phone) {
        ok(h -> UserApi.getMsgCode(phone, "L", h));
        // The code is read from the server right after getMsgCode has made it.
        UserEntity user = new Gson().fromJson(ok(h -> UserApi.msgLogin(phone, server.lastSmsCode(phone), h)), UserEntity.class);
        UserCache.login(user);
        return user;
    }

    /** A random id card number. */
    public static String idNo() {
        // 14 fixed digits plus 4 random ones make an 18-character number, e.g. 110101199001011234.
        return "11010119900101" + (1000 + RANDOM.nextInt(9000));
    }

    /** A new user, logged in; level 1: real name 王五, trade password 123456; 2: also a card. */
    public static UserEntity newUser(BackendServer server, int level) {
        // 139 plus 8 digits from 10000000 to 99999999 gives an 11-digit number.
        String phone = "139" + (10000000 + RANDOM.nextInt(90000000));
        UserEntity u = smsLogin(server, phone);
        if (level > 0) {
            File f = photo();
            String idNo = idNo();
            assertEquals("实名认证成功", call(h -> UserApi.realNameAuth(u.getUid(), "王五", idNo, f, f, f, h)));
            call(h -> UserApi.setTradePwd("123456", h));
            // The user was fetched before these steps, so its fields are updated by hand to match
            // the server.
            u.setName("王五");
            u.setIdno(idNo);
            u.setIsSetPayPass("Y");
        }
        if (level > 1) {
            call(h -> UserApi.getMsgCode(phone, "", h));
            BaseRequestParams p = BaseRequestParams.create();
            p.put("bank", "招商银行");
            p.put("num", "6225880012345678");
            p.put("phone", phone);
            p.put("code", server.lastSmsCode(phone));
            assertEquals("绑定银行卡成功", call(h -> UserApi.bindCard(p, h)));
            u.setIsBindBankCard("Y");
        }
        // The user is cached again so that the cache holds the updated fields.
        UserCache.login(u);
        return u;
    }
}
