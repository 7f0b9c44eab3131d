package com.valdelix.mylibrary.view.lockpattern;

import android.content.Context;

import com.valdelix.mylibrary.view.lockpattern.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LockPatternUtilsTest {

    // Create (save), start (exists), unlock (check) and logout (clear).
    @Test
    public void storeLifecycle() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        // Cells are (row, column); as indices row*3+column they read 0, 4, 8, 7, e.g. (2,1) is
        // 2*3+1 = 7.
        List<Cell> pattern = Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1));
        LockPatternUtils utils = new LockPatternUtils(ctx);
        // Robolectric starts each test with empty app data, so nothing is stored yet.
        assertFalse(utils.savedPatternExists());
        utils.saveLockPattern(pattern);
        // A new instance (as after a restart) sees the stored pattern.
        LockPatternUtils restarted = new LockPatternUtils(ctx);
        assertTrue(restarted.savedPatternExists());
        assertTrue(restarted.checkPattern(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1))));
        // Same cells in another order, or a prefix, are wrong.
        assertFalse(restarted.checkPattern(Arrays.asList(Cell.of(2, 1), Cell.of(2, 2), Cell.of(1, 1), Cell.of(0, 0))));
        assertFalse(restarted.checkPattern(pattern.subList(0, 3)));

        // No preference file spells the pattern out (cells 0,4,8,7 / rows and columns).
        File[] prefs = new File(ctx.getDataDir(), "shared_prefs").listFiles();
        // At least one file must exist, so the scan below cannot pass on an empty folder.
        assertTrue(prefs.length > 0);
        for (File f : prefs) {
            // Dropping every non-digit means separators or markup cannot hide a sequence:
            // "(0,0),(1,1)" becomes "0011".
            String s = new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll("\\D", "");
            assertFalse(f + ": " + s, s.contains("0487") || s.contains("00112221"));
        }

        restarted.clearLock();
        // Cleared through one instance, checked through the other: both read the same storage.
        assertFalse(utils.savedPatternExists());
        assertFalse(utils.checkPattern(pattern));
    }
}
