/*
 * Tests creating and unlocking the gesture pattern on the LockPatternView of the pattern pages.
 * draw turns cell indices into touch events on the view's 3x3 grid, so each test writes a pattern
 * as an index list such as L. Creating a pattern needs the same pattern of at least four cells
 * drawn twice; after that MainActivity opens and the pattern is saved in AppContext's
 * LockPatternUtils. Unlocking compares a drawn pattern with the one unlockPage saves, and five
 * wrong tries send the user to the login page.
 */
package com.garrolio.zg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;
import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.utils.UserCache;
import com.valdelix.mylibrary.view.lockpattern.LockPatternView;
import com.valdelix.mylibrary.view.lockpattern.LockPatternView.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.garrolio.zg.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    // An "L": top-left, down the left column, then right along the bottom row.
    private static final int[] L = {0, 3, 6, 7};

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void createPatternTwiceSavesItAndOpensMain() {
        Bundle bundle = new Bundle();
        // The page gets a user from a password login under "user", just as the login test shows
        // the login page handing one over.
        bundle.putSerializable("user", pwdLogin("13800000001"));
        SimpleBackActivity activity = open(SimpleBackPage.PATTERN_CREATE, bundle);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPatternView);

        draw(view, L);
        assertEquals("请再次绘制手势密码", text(activity, R.id.msgTV));
        draw(view, L);

        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(UserCache.isUserLogin());
        // The saved pattern is the L in (row, column) cells: indices 0, 3, 6 and 7 map to (0,0),
        // (1,0), (2,0) and (2,1).
        assertTrue(AppContext.getInstance().getLockPatternUtils().checkPattern(
                Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1))));
    }

    @Test
    public void createRejectsShortAndMismatchedPatterns() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", pwdLogin("13800000001"));
        SimpleBackActivity activity = open(SimpleBackPage.PATTERN_CREATE, bundle);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPatternView);

        // Three cells are below the four-cell minimum, so the page asks for a redraw.
        draw(view, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(activity, R.id.msgTV));
        draw(view, L);
        // A different four-cell pattern after L is a mismatch; it offers the reset and saves
        // nothing.
        draw(view, 2, 5, 8, 7);
        assertEquals("与上次绘制不一致，请重新绘制", text(activity, R.id.msgTV));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resetTV).getVisibility());
        assertFalse(AppContext.getInstance().getLockPatternUtils().savedPatternExists());

        // Starting over drops the first pattern.
        click(activity.findViewById(android.R.id.content), R.id.resetTV);
        // After the reset, the new pattern drawn twice in a row is accepted.
        draw(view, 2, 5, 8, 7);
        draw(view, 2, 5, 8, 7);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unlockWithRightPatternOpensMain() {
        SimpleBackActivity activity = unlockPage();
        // The unlock page shows the phone number with its middle four digits masked.
        assertEquals("138****0001", text(activity, R.id.nameTV));

        draw((LockPatternView) activity.findViewById(R.id.lockPatternView), L);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockWrongPatternCountsDownThenSendsToLogin() {
        SimpleBackActivity activity = unlockPage();
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lockPatternView);

        // A too-short pattern only asks for a retry and uses up no attempt: the countdown still
        // starts at 4 after it.
        draw(view, 0, 1, 2);
        assertEquals("至少连接4个点，请重试", text(activity, R.id.nameTV));
        // Each wrong try lowers the count shown: 4, 3, 2, 1.
        for (int i = 4; i >= 1; i--) {
            draw(view, 2, 5, 8, 7);
            assertEquals("密码错误，还可以再输入" + i + "次", text(activity, R.id.nameTV));
        }
        assertFalse(activity.isFinishing());

        // The fifth wrong try sends the user to the login page with a toast.
        draw(view, 2, 5, 8, 7);
        assertEquals("您已输错5次，需重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(SimpleBackPage.LOGIN.getValue(), pageOf(nextStarted()));
        assertTrue(activity.isFinishing());
    }

    /** A logged-in user with the L pattern saved, at the unlock page. */
    private SimpleBackActivity unlockPage() {
        reviewer();
        AppContext.getInstance().getLockPatternUtils().saveLockPattern(
                Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1)));
        return open(SimpleBackPage.PATTERN_LOGIN, null);
    }

    /** Drags a finger over the cells (row * 3 + column) of the view's 3x3 grid. */
    private static void draw(LockPatternView view, int... cells) {
        // Treats the grid as a centered square whose side is the view's shorter side.
        float size = Math.min(view.getWidth(), view.getHeight());
        float x0 = (view.getWidth() - size) / 2, y0 = (view.getHeight() - size) / 2;
        for (int i = 0; i < cells.length; i++) {
            // Touches the center of each cell: for cell 7 in a 300x300 view, x = 100 * (1 + 0.5) =
            // 150 and y = 100 * (2 + 0.5) = 250.
            float x = x0 + size / 3 * (cells[i] % 3 + 0.5f), y = y0 + size / 3 * (cells[i] / 3 + 0.5f);
            // The first cell presses down and the rest are moves, so the cells join into one
            // stroke; lifting at the last cell ends the pattern.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1) {
                touch(view, MotionEvent.ACTION_UP, x, y);
            }
        }
    }
}
