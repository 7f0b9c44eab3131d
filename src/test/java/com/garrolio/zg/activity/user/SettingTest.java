/*
 * Robolectric tests for the user settings page and flows that start from it, each against
 * backend() with the reviewer logged in by setUp. The avatar test registers Album as the media
 * provider and walks through the bucket and photo pages. It answers the crop request with a bitmap
 * and checks that the uploaded file is served. Other tests check that the password entries follow
 * the cached UserEntity flags, that logout clears cached session state, and that a network config
 * saved on its page is applied again by WelcomeActivity at the next start.
 */
package com.garrolio.zg.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.main.WelcomeActivity;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.photos.ImageFetcher;
import com.garrolio.zg.model.UserEntity;
import com.garrolio.zg.utils.UserCache;
import com.valdelix.mylibrary.view.lockpattern.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend();
        reviewer();
    }

    @Test
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        // The photo's path is what Album reports for the Camera album, and it is what the crop
        // intent must point at later.
        File photo = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg"));
        // MediaStore URIs use the media authority, so registering Album under it makes it answer
        // those queries.
        Robolectric.setupContentProvider(Album.class, "media");
        Album.path = photo.getPath();
        // Building the bucket list after Album is in place lets the album pages find the one
        // Camera photo.
        ImageFetcher.getInstance(RuntimeEnvironment.getApplication()).getImagesBucketList(true);

        SimpleBackActivity setting = open(SimpleBackPage.USER_SETTING, null);
        click(setting.findViewById(android.R.id.content), R.id.avatarL);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the avatar menu leads to the album, so the bucket page must be the next one
        // started.
        menu.getListView().performItemClick(null, 1, 1);

        Intent bucketIntent = nextStarted();
        assertEquals(SimpleBackPage.BUCKET.getValue(), pageOf(bucketIntent));
        SimpleBackActivity bucket = Robolectric.buildActivity(SimpleBackActivity.class, bucketIntent).setup().get();
        AbsListView buckets = (AbsListView) bucket.findViewById(R.id.listview);
        // The only bucket is picked, then the first photo, then rightBT confirms the choice.
        buckets.performItemClick(null, 0, 0);
        SimpleBackActivity photos = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted()).setup().get();
        AbsListView grid = (AbsListView) photos.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(photos.findViewById(android.R.id.content), R.id.rightBT);
        // Confirming the photo also closes the bucket page, not only the photo page.
        assertTrue(bucket.isFinishing());

        // The settings page, not the album pages, starts the crop for a result, so the result is
        // delivered back to it.
        Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The cropped image comes back as a Bitmap under the data extra, and the upload starts
        // from that result.
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "头像已上传".equals(ShadowToast.getTextOfLatestToast()));

        String url = UserCache.getUserEntity().getHeadPic();
        // The cached head picture URL must point at this test's server. Fetching it must then
        // answer 200, which shows the file was stored and not only recorded.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/llf/file/"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void passwordEntriesFollowWhatIsSet() {
        SimpleBackActivity setting = open(SimpleBackPage.USER_SETTING, null);
        View root = setting.findViewById(android.R.id.content);
        // As logged in, both entries open the modify pages.
        click(root, R.id.tradePwdTV);
        assertEquals(SimpleBackPage.MODIFY_TRADE_PWD.getValue(), pageOf(nextStarted()));
        click(root, R.id.loginPwdTV);
        assertEquals(SimpleBackPage.MODIFY_LOGIN_PWD.getValue(), pageOf(nextStarted()));

        // Clearing both flags in UserCache and rebuilding the page from the same intent makes the
        // rebuilt page read the flags again.
        UserEntity user = UserCache.getUserEntity();
        user.setIsSetPayPass("N");
        user.setIsSetLoginPass("N");
        UserCache.saveUserEntity(user);
        setting = Robolectric.buildActivity(SimpleBackActivity.class, setting.getIntent()).setup().get();
        root = setting.findViewById(android.R.id.content);
        click(root, R.id.tradePwdTV);
        assertEquals(SimpleBackPage.SET_TRADE_PWD.getValue(), pageOf(nextStarted()));
        click(root, R.id.loginPwdTV);
        assertEquals(SimpleBackPage.SET_LOGIN_PWD.getValue(), pageOf(nextStarted()));
    }

    @Test
    public void logoutClearsTheCacheAndGoesToLogin() {
        // A saved lock pattern gives logout one more thing to clear, and the last assertion checks
        // that it is gone.
        AppContext.getInstance().getLockPatternUtils().saveLockPattern(java.util.Arrays.asList(
                LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2)));
        SimpleBackActivity setting = open(SimpleBackPage.USER_SETTING, null);
        click(setting.findViewById(android.R.id.content), R.id.logoutBT);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.lib_view_alert_positive).performClick();

        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(nextStarted()));
        assertTrue(setting.isFinishing());
        assertFalse(UserCache.isUserLogin());
        assertNull(UserCache.getUserEntity());
        // The session id kept in ACache must be cleared as well as UserCache.
        assertNull(AppContext.getACache().getAsString("key_session_id"));
        assertFalse(AppContext.getInstance().getLockPatternUtils().savedPatternExists());
    }

    @Test
    public void netConfigIsSavedAndReadAtTheNextStart() {
        // the login page's long press opens it and takes the press, so no agreement click follows
        assertTrue(root(open(SimpleBackPage.LOGIN_REGISTER, null)).findViewById(R.id.registerAgreeTV).performLongClick());
        Intent next = nextStarted();
        assertEquals(SimpleBackPage.NET_CONFIG.getValue(), pageOf(next));
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        View root = page.findViewById(android.R.id.content);
        Spinner spinner = root.findViewById(R.id.selectSpinner);
        assertFalse(root.findViewById(R.id.et1).isEnabled()); // a preset cannot be edited
        // Position 4 is the editable entry. Its name is the one the reopened page must show
        // selected.
        spinner.setSelection(4);
        // The spinner's selection reaches its listener only after the main looper runs, so et1
        // stays disabled until then.
        ShadowLooper.idleMainLooper();
        assertTrue(root.findViewById(R.id.et1).isEnabled());
        type(root, R.id.et1, "127.0.0.1");
        type(root, R.id.et2, String.valueOf(server.port()));
        click(root, R.id.ensureBT);
        // Saving goes through a confirmation dialog, and the page finishes once it is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_alert_positive).performClick();
        assertTrue(page.isFinishing());

        // HOST is pointed at port 1, so only reading the saved config at start can set it back to
        // this server's address.
        AppConfig.setHOST("http://127.0.0.1:1/");
        page = open(SimpleBackPage.NET_CONFIG, null);
        // The reopened page shows the saved entry selected, not a preset.
        assertEquals("其它环境", ((NetConfigFragment.NetInfoEntity) ((Spinner) page.findViewById(R.id.selectSpinner)).getSelectedItem()).getName());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Two seconds of looper time let the welcome start-up read the saved config and set HOST.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1:" + server.port() + "/", AppConfig.HOST);
    }

    /** The system media store holding one photo in the album "Camera". */
    public static class Album extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test sets the path before
         * any query reaches it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor throws if a row's width differs from the column count, so callers must
            // ask for exactly four columns. The four values fill them in the order asked.
            MatrixCursor c = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the same columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[]{"1", path, "77", "Camera"});
            }
            return c;
        }

        /**
         * Only query matters here. Type, insert, delete and update return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
