/*
 * Starts a BackendServer, stores its loopback address in the app's cached config, grants
 * permissions, then builds WelcomeActivity and every activity it starts in turn. The screen it
 * stops on is printed text by text and drawn into a bitmap.
 */
package com.garrolio.zg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolio.zg.activity.AppConfig;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.main.WelcomeActivity;
import com.garrolio.zg.activity.user.NetConfigFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does, under Robolectric (its host): the backend stand-in on
 * loopback, the app pointed at it through its own net config setting, then the launcher activity
 * past its splash delay. Prints the screen it reaches and saves it as target/screen.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when the port property is unset or not a number.
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        NetConfigFragment.NetInfoEntity config = new NetConfigFragment.NetInfoEntity();
        config.setName("其它环境");
        config.setIp("127.0.0.1");
        config.setPort(String.valueOf(server.port()));
        // Stored before any activity is built, so the first screen already sees this setting.
        AppContext.getACache().put("key_app_config", config);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idles 2 seconds of looper time, so delayed posts such as the splash delay run before the
        // check for a started activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next;
        // getNextStartedActivity removes the intent it returns, so the loop ends once the last
        // built activity starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Server: " + AppConfig.HOST);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);
        // Measured and laid out at exactly the bitmap's 720x1280, so the drawing fills the PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        server.stop();
    }

    /**
     * Depth first in child order; a view that is not VISIBLE is skipped along with all its
     * children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with hint "Phone" prints as [Phone]; a field with neither text nor
            // hint prints nothing.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
