/*
 * Robolectric test that drives LockPatternView with synthetic touches on a 300px layout, recording
 * onPatternStart calls and the pattern handed to onPatternDetected. The first gesture checks that
 * cells on the straight line between two touched cells are added before the target, that used
 * cells are not added again, and that a knight move adds nothing. A second gesture checks that the
 * next attempt starts empty.
 */
package com.valdelix.mylibrary.view.lockpattern;

import android.view.MotionEvent;

import com.valdelix.mylibrary.view.lockpattern.LockPatternView.Cell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garrolio.zg.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /**
     * Counts onPatternStart calls; it should be 1 after the first gesture and 2 after the second.
     */
    private int starts;
    /**
     * A copy of the list handed to onPatternDetected.
     */
    private List<Cell> detected;

    @Test
    public void dragYieldsPatternWithJumpedCells() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication(), null);
        // 300px square: cell centres at 50, 150, 250.
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() { starts++; }
            public void onPatternCleared() { }
            public void onPatternCellAdded(List<Cell> pattern) { }
            public void onPatternDetected(List<Cell> pattern) { detected = new ArrayList<>(pattern); }
        });

        touch(view, MotionEvent.ACTION_DOWN, 5, 5);     // between cells: nothing yet
        touch(view, MotionEvent.ACTION_MOVE, 50, 50);   // (0,0) starts the pattern
        touch(view, MotionEvent.ACTION_MOVE, 250, 250); // diagonal jump adds (1,1)
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);  // column jump adds (1,2)
        touch(view, MotionEvent.ACTION_MOVE, 150, 250); // knight move adds nothing between
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);  // jumps the used (1,1): not added again
        touch(view, MotionEvent.ACTION_MOVE, 250, 250); // already used: ignored
        touch(view, MotionEvent.ACTION_UP, 250, 250);

        // One start even though the first gesture began on a move, not on the down.
        assertEquals(1, starts);
        // The jumped cell comes before the target: moving from (0,0) to (2,2) gives (1,1) and then
        // (2,2).
        assertEquals(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(1, 2),
                Cell.of(0, 2), Cell.of(2, 1), Cell.of(0, 1)), detected);

        // The next attempt starts from an empty pattern.
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 50, 150);
        touch(view, MotionEvent.ACTION_UP, 50, 150);
        assertEquals(2, starts);
        // Down at (150,150) lands on (1,1) directly, and the move to x=50 in the same row adds
        // (1,0); nothing from the first gesture remains.
        assertEquals(Arrays.asList(Cell.of(1, 1), Cell.of(1, 0)), detected);
    }
}
