package com.garrolio.zg.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valdelix.mylibrary.base.BaseApplication;
import com.valdelix.mylibrary.cache.ACache;
import com.valdelix.mylibrary.view.lockpattern.LockPatternUtils;
import com.garrolio.zg.common.AppCrashHandler;

/**
 * The Application: starts Fresco and the crash handler, and serves the cache, the pattern store
 * and toasts to the whole app.
 */
public class AppContext extends BaseApplication {

    /**
     * Set in onCreate; the static helpers below read it, so they must not run before the
     * Application exists.
     */
    private static AppContext instance;

    private LockPatternUtils mLockPatternUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the crash handler is set up and before any toast, because both use it.
        instance = this;
        Fresco.initialize(this);
        // Must run before the crash handler init, which is given MAIN_DIR_CACHE_A and would
        // otherwise get null.
        AppConfig.initDirs(this);
        // uncaught exceptions are logged, saved as crash logs and end every open page
        AppCrashHandler.getInstance().init("AppCrashHandler", true, AppConfig.MAIN_DIR_CACHE_A, new AppCrashHandler.CrashListener() {
            @Override
            public void onCrash() {
                Toast.makeText(instance, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
            }
        });
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static ACache getACache() {
        return ACache.get(instance);
    }

    /**
     * Created on first use and reused after that.
     */
    public LockPatternUtils getLockPatternUtils() {
        if (mLockPatternUtils == null) {
            mLockPatternUtils = new LockPatternUtils(this);
        }
        return mLockPatternUtils;
    }

    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showToast(int resId) {
        // The text is looked up on the calling thread; only the showing moves to the main thread.
        toast(instance.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showToastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    private static void toast(final String msg, final int duration) {
        // toasts may be asked for from network threads; they are always shown on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, msg, duration).show();
        } else {
            // A Handler on the main looper runs the toast there, whichever thread asked.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, msg, duration).show();
                }
            });
        }
    }
}
