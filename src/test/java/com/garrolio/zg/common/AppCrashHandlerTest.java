/*
 * Checks the crash handler that the application installs at start. An exception thrown on a worker
 * thread must leave exactly one log file in MAIN_DIR_CACHE_A whose text begins with the exception
 * and includes its cause, and the process must be marked killed.
 */
package com.garrolio.zg.common;

import com.garrolio.zg.activity.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppCrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesCrashLog() throws Exception {
        // the application installs the handler at start
        assertSame(AppCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker", new ArithmeticException("root cause"));
        });
        worker.start();
        // An uncaught exception's handler runs on the dying thread itself, so once join returns
        // the log has been written. The timeout keeps a stuck handler from hanging the test.
        worker.join(5000);

        // Names are Log, eight digits, then six digits in brackets, with .txt. Expecting one file
        // means one crash writes one log.
        File[] logs = new File(AppConfig.MAIN_DIR_CACHE_A).listFiles((dir, name) -> name.matches("Log\\d{8}\\(\\d{6}\\)\\.txt"));
        assertEquals(1, logs.length);
        String report = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: boom in worker"));
        assertTrue(report, report.contains("Caused by: java.lang.ArithmeticException: root cause"));
        // the crashed app does not stay on with a dead thread
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
