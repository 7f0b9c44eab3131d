/*
 * Checks the QR code page reached from the invite code row of the main screen. The code it draws
 * carries the invite text, and the picture can be saved and shared. decode reads the page's
 * private qrBmp bitmap back with ZXing. The test also opens the page with an avatar address that
 * never answers and leaves it, then checks that the QR code still gets built on the destroyed
 * page.
 */
package com.garrolio.zg.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TabHost;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.activity.main.MainTab;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.EnumMap;
import java.util.Map;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give the bitmaps real pixels for decode to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    private static String decode(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels row by row, with stride w, into the array that RGBLuminanceSource
        // takes.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // a generated image: the code fills it, logo in the middle
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, true);
        // The invite text contains Chinese characters, so the decoder is told the bytes are UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                hints).getText();
    }

    @Test
    public void qrCodeCarriesInviteCodeAndIsSavedAndShared() throws Exception {
        backend();
        loginOnScreen("13800000001");

        // the "mine" tab opens the QR page from the invite code row
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainTab.MINE.ordinal());
        waitFor(() -> main.findViewById(R.id.invitedCodeL) != null);
        click(main.findViewById(android.R.id.content), R.id.invitedCodeL);
        Intent next = nextStarted();
        assertEquals(SimpleBackPage.QR_CODE.getValue(), pageOf(next));

        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        QrCodeFragment qr = page(page);
        assertEquals("商户邀请码001001", qr.titleTV.getText().toString());
        // qrBmp is private, so reflection is used to read the bitmap the page built.
        Field bmp = QrCodeFragment.class.getDeclaredField("qrBmp");
        bmp.setAccessible(true);
        // The decoded text ends with the same invite code, 001001, that the title shows.
        assertEquals("零零花白条申请#商户邀请码#001001", decode((Bitmap) bmp.get(qr)));
        // shown from the app's own folder: the gallery gets no picture for it
        assertTrue(shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());

        // left before the avatar's answer: the late QR code finds the page gone
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ActivityController<SimpleBackActivity> left = Robolectric.buildActivity(SimpleBackActivity.class,
                new Intent(next).putExtra("avatarUrl", "http://127.0.0.1:" + slow.getLocalPort() + "/avatar.jpg")).setup();
        QrCodeFragment gone = page(left.get());
        // The page is destroyed while the avatar request is still pending; closing the socket
        // afterwards ends the request.
        left.pause().stop().destroy();
        slow.close();
        // Waiting for qrBmp on the destroyed page shows that the QR code is still made once the
        // request ends.
        waitFor(() -> bmp.get(gone) != null);

        // save to the gallery, then share the saved picture
        qr.rightIV.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveQrTV).performClick();
        // The saved file carries the invite code 001001 in its name.
        File saved = new File(AppConfig.MAIN_DIR_IMG, "sj001001.jpg");
        assertTrue(saved.length() > 0);
        // The positive button of the dialog shown after saving starts the share.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_alert_positive).performClick();
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The picture is shared through a content URI rather than a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

    }
}
