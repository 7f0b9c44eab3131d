/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the previous
 * default handler. On a crash it starts a listener thread, turns the stack trace into a string,
 * logs it and, when saving is on, writes it to a timestamped file. It then finishes the tracked
 * activities and kills the process. init must run before a crash for the tag, save settings and
 * listener to take effect; those settings sit in static fields behind the one shared instance.
 */
package com.garrolio.zg.common;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import com.valdelix.mylibrary.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static String TAG = "TAG"; // LOG TAG
    private static boolean IS_SAVE = false; // 是否保存
    private static String SAVE_PATH = ""; // 保存路径

    /**
     * Created eagerly, so getInstance never returns null and every caller shares this one handler.
     */
    private static AppCrashHandler INSTANCE = new AppCrashHandler(); // CrashHandler实例

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    @SuppressLint("SimpleDateFormat")
    private DateFormat formatter = new SimpleDateFormat("yyyyMMdd(HHmmss)");

    private AppCrashHandler() {
    }

    public static AppCrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param logTag        Log's Tag
     * @param isSave        是否保存日志
     * @param savePath      保存路径
     * @param crashListener told of each crash before the app exits
     */
    public void init(String logTag, boolean isSave, String savePath, CrashListener crashListener) {
        TAG = logTag;
        IS_SAVE = isSave;
        SAVE_PATH = savePath;
        this.crashListener = crashListener;

        // The previous handler is read before this one is installed; in the other order this
        // handler would be stored as its own fallback.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler sees
        // the crash only in that case; any real exception takes the else branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The one-second pause leaves time for the listener thread started in
                // handleException to run before the process ends.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error:", e);
            }
            // Finishes the activities tracked by PageManager, then ends the process.
            PageManager.get().exitApp();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 自定义错误捕获
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        new Thread() {
            @Override
            public void run() {
                // Looper.prepare gives this thread a message queue so onCrash can use things that
                // need one, such as a Toast; Looper.loop then keeps the thread handling messages.
                Looper.prepare();
                if (crashListener != null)
                    crashListener.onCrash();
                Looper.loop();
            }
        }.start();

        String errorStr = getErrorInfo(ex);

        printError(errorStr);

        if (IS_SAVE) {
            // saveToFile gives the file name on success, an empty string when no save path is set
            // and null when writing fails, so the log line shows one of those.
            Log.e(TAG, "错误信息已写入文件>>>>" + saveToFile(errorStr));
        }
        return true;
    }

    /**
     * 打印错误
     *
     * @param errorStr
     */
    private void printError(String errorStr) {
        Log.e(TAG, "================================打印异常=================================");
        Log.e(TAG, errorStr);
        Log.e(TAG, "================================打印结束=================================");
    }

    /**
     * 获取error info
     *
     * @param ex
     * @return
     */
    private String getErrorInfo(Throwable ex) {

        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace also prints the "Caused by" chain.
        ex.printStackTrace(pw);
        pw.close();// 记得关闭
        return writer.toString();
    }

    /**
     * 保存错误信息到文件中
     *
     * @param exceptionInfo 错误
     * @return 返回文件名称
     */
    private String saveToFile(String exceptionInfo) {
        if (StringUtils.isEmpty(SAVE_PATH))
            return "";
        FileOutputStream fos = null;
        try {
            // The name is "Log", then the current time in the formatter's yyyyMMdd(HHmmss)
            // pattern, then ".txt"; two crashes in the same second get the same name and the
            // second write replaces the first file.
            String fileName = "Log" + formatter.format(new Date()) + ".txt";
            String path = SAVE_PATH;
            File file = new File(path, fileName);
            fos = new FileOutputStream(file);
            fos.write(exceptionInfo.getBytes());
            fos.flush();
            return file.getName();
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /************************* crash listener *******************************/
    private CrashListener crashListener;

    /**
     * Told of an uncaught exception, on a thread of its own with a Looper.
     */
    public interface CrashListener {
        void onCrash();
    }
}
