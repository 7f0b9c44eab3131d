/*
 * Draws the 3x3 grid and turns touches into an ordered list of Cells. onSizeChanged fixes the cell
 * size and offsets that centerX, centerY, hitCell and onDraw all share. onTouchEvent feeds touch
 * points to detectAndAddHit, and onDraw paints the line and the circles from mPattern. mPattern
 * and mPatternDrawLookup change together, the list giving the order and the array the membership,
 * so a cell enters a pattern at most once. The listener hears the start, each added cell, the
 * finished pattern on ACTION_UP and a clear on ACTION_CANCEL.
 */
package com.valdelix.mylibrary.view.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture lock grid. The finger selects cells as it passes over them; a cell jumped over
 * in a straight line is selected too.
 */
public class LockPatternView extends View {
    private static final int COLOR_REGULAR = Color.LTGRAY;
    private static final int COLOR_CORRECT = 0xFF3D8BF2;
    private static final int COLOR_WRONG = 0xFFF2463D;
    // A cell is hit within this fraction of the cell size from its centre.
    private static final float HIT_RADIUS = 0.35f;
    /**
     * Example: with 100 px cells the ring has a 30 px radius and the filled dot a 10 px one, both
     * inside the 35 px hit radius.
     */
    private static final float CIRCLE_RADIUS = 0.3f;
    private static final float DOT_RADIUS = 0.1f;

    /**
     * One cell of the grid. There is one shared instance per position, so cells compare by
     * identity.
     */
    public static class Cell {
        /**
         * Filled once by the static block, so Cell.of hands out only these nine objects; the
         * constructor is private.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * A position outside the grid throws instead of returning null.
         */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /**
     * Correct and Wrong colour the pattern.
     */
    public enum DisplayMode {
        /**
         * Correct is the default, and clearPattern and the start of each new pattern restore it.
         */
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        /**
         * The argument is the live mPattern list, not a copy, so later touches keep changing it.
         */
        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    /**
     * mPatternDrawLookup[row][column] marks membership in mPattern, giving a constant-time check
     * for repeated cells.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private OnPatternListener mOnPatternListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    /**
     * True from the first hit cell until up or cancel; while it holds, onDraw extends the line to
     * the finger.
     */
    private boolean mPatternInProgress;
    /**
     * The last finger position, used as the loose end of the line.
     */
    private float mInProgressX;
    private float mInProgressY;
    /**
     * Set in onSizeChanged and read for every centre, hit test and circle size.
     */
    private float mCellSize;
    private float mOffsetX;
    private float mOffsetY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    public void clearPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified dimension takes the other one's size. Example: width EXACTLY 600 with
        // height UNSPECIFIED measures 600 by 600.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        // Square unless a size is given exactly.
        int size = Math.min(width, height);
        // Example: width AT_MOST 1080 and height AT_MOST 1500 give 1080 by 1080, while width
        // EXACTLY 1080 with height EXACTLY 800 gives 1080 by 800.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : size,
                heightMode == MeasureSpec.EXACTLY ? height : size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // The grid is the largest square that fits inside the padding, centred, and the max keeps
        // it from going negative when the padding exceeds the view. Example: 600 by 900 with no
        // padding gives 200 px cells, mOffsetX 0 and mOffsetY 150.
        float size = Math.max(0, Math.min(width, height));
        mCellSize = size / 3;
        mOffsetX = getPaddingLeft() + (width - size) / 2;
        mOffsetY = getPaddingTop() + (height - size) / 2;
        // Stroke widths scale with the cell: 200 px cells give a 4 px ring and an 8 px line.
        mCirclePaint.setStrokeWidth(mCellSize * 0.02f);
        mLinePaint.setStrokeWidth(mCellSize * 0.04f);
    }

    private float centerX(int column) {
        // Example: with 200 px cells and offset 0, column 2 is centred at x = 500.
        return mOffsetX + mCellSize * (column + 0.5f);
    }

    private float centerY(int row) {
        return mOffsetY + mCellSize * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mPattern.size();
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // The line is drawn before the circles, so the rings and dots paint over it.
        if (count > 0) {
            // rewind empties the path so the same object is reused on every frame.
            mPath.rewind();
            for (int i = 0; i < count; i++) {
                Cell cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // The loose end runs from the last cell to the finger, and only while dragging.
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            mLinePaint.setColor(color);
            canvas.drawPath(mPath, mLinePaint);
        }

        // All nine rings are drawn grey first; the selected ones are then redrawn over them in the
        // mode colour with a filled dot.
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(COLOR_REGULAR);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(centerX(j), centerY(i), mCellSize * CIRCLE_RADIUS, mCirclePaint);
            }
        }
        mCirclePaint.setColor(color);
        for (int i = 0; i < count; i++) {
            Cell cell = mPattern.get(i);
            mCirclePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(cell.column), centerY(cell.row), mCellSize * CIRCLE_RADIUS, mCirclePaint);
            mCirclePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX(cell.column), centerY(cell.row), mCellSize * DOT_RADIUS, mCirclePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, the view does not consume events and the pattern on screen stays as last
        // shown.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Each press starts a fresh pattern and resets Wrong to Correct; this clear does
                // not call onPatternCleared.
                clearPattern();
                // Only detectAndAddHit sets this true, so a press that misses every cell leaves
                // the pattern unstarted until a move reaches one.
                mPatternInProgress = false;
                detectAndAddHit(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The batched historical points are tested as well, so a fast swipe does not skip
                // cells between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting the finger without ever touching a cell reports nothing.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        // After this call the pattern stays drawn until the next press or
                        // clearPattern, which lets the caller switch it to Wrong.
                        mOnPatternListener.onPatternDetected(mPattern);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears only an unfinished pattern; after ACTION_UP the finished one
                // stays.
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    clearPattern();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                return true;
        }
        // Any other action code is left unconsumed.
        return false;
    }

    // Adds the cell under (x, y) and the cell it jumps over; the first cell starts the pattern.
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // A point outside every hit circle, or on a cell already used, changes nothing.
        if (cell == null || mPatternDrawLookup[cell.row][cell.column]) {
            return;
        }
        if (mPattern.isEmpty()) {
            mPatternInProgress = true;
            mDisplayMode = DisplayMode.Correct;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        } else {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            int row = last.row;
            int column = last.column;
            // The middle cell is taken only on a straight jump of two steps. Example: last (0,0)
            // to (0,2) adds (0,1), and last (0,0) to (2,2) adds (1,1). Last (0,0) to (2,1) moves
            // neither index, so (row, column) stays the last cell, which is already marked, and
            // nothing extra is added.
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                row += dRow / 2;
            }
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                column += dColumn / 2;
            }
            // A jumped cell that is already in the pattern is not added again; the line simply
            // passes through it.
            if (!mPatternDrawLookup[row][column]) {
                addCell(Cell.of(row, column));
            }
        }
        // The touched cell is appended after any jumped cell, which keeps the drawing order.
        addCell(cell);
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // This runs once per cell, so a jump fires it twice: first for the middle cell, then
            // for the touched cell.
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    private Cell hitCell(float x, float y) {
        // Example: 200 px cells give a 70 px radius, leaving a 60 px gap between neighbouring
        // circles where no cell is hit. Because HIT_RADIUS is below 0.5, at most one circle can
        // contain a point, and squared distances avoid a square root.
        float radius = mCellSize * HIT_RADIUS;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }
}
