package com.free.privacy.smart.applock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots joined by dragging a finger. The dots are drawn with the drawables the
 * resource setters give; the trail between them is left out while "lock_is_hide_line" is set,
 * unless setForceNotHide(true).
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. There is one instance per row and column, so patterns compare by
     * identity.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener onPatternListener;
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean patternInProgress = false;
    private boolean tactileFeedbackEnabled = true;
    private boolean forceNotHide = false;
    private float fingerX;
    private float fingerY;

    private int itemSelectInsideRes;
    private int itemInsideRes;
    private int insideWrongRes;
    private int selectedRes;
    private int selectedWrongRes;

    private final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trail = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /** Inside of a selected dot. */
    public void setGesturePatternItemSelectInside(int res) {
        itemSelectInsideRes = res;
        invalidate();
    }

    /** Inside of a dot not selected. */
    public void setGesturePatternItemInside(int res) {
        itemInsideRes = res;
        invalidate();
    }

    /** Inside of a selected dot in a wrong pattern. */
    public void setGesturePatternItemInsideWrong(int res) {
        insideWrongRes = res;
        invalidate();
    }

    /** Ring of a selected dot. */
    public void setGesturePatternSelected(int res) {
        selectedRes = res;
        invalidate();
    }

    /** Ring of a selected dot in a wrong pattern. */
    public void setGesturePatternSelectedWrong(int res) {
        selectedWrongRes = res;
        invalidate();
    }

    /** true draws the trail even while the user chose to hide it. */
    public void setForceNotHide(boolean forceNotHide) {
        this.forceNotHide = forceNotHide;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /** Empties the pattern without telling the listener. */
    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** The dot under (x, y), within 70% of its half cell, or null. */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / size);
        int row = (int) ((y - getPaddingTop()) / size);
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return null;
        }
        if (Math.hypot(x - centerX(column), y - centerY(row)) > size * 0.35f) {
            return null;
        }
        return Cell.of(row, column);
    }

    /** Adds the dot under (x, y) when it is new; returns whether it did. */
    private boolean addHit(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null || selected[cell.row][cell.column]) {
            return false;
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (addHit(fingerX, fingerY)) {
                    startPattern();
                    notifyCellAdded();
                } else if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (addHit(fingerX, fingerY)) {
                    if (!patternInProgress) {
                        startPattern();
                    }
                    notifyCellAdded();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    clearPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void startPattern() {
        patternInProgress = true;
        displayMode = DisplayMode.Correct;
        if (onPatternListener != null) {
            onPatternListener.onPatternStart();
        }
    }

    private void notifyCellAdded() {
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean wrong = displayMode == DisplayMode.Wrong;
        boolean hideTrail = PrefsHelper.getInstance().getFlag("lock_is_hide_line") && !forceNotHide;
        if (!hideTrail && !pattern.isEmpty()) {
            trail.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    trail.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    trail.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (patternInProgress) {
                trail.lineTo(fingerX, fingerY);
            }
            trailPaint.setColor(ContextCompat.getColor(getContext(),
                    wrong ? R.color.colorPrimaryError : R.color.colorAccent));
            canvas.drawPath(trail, trailPaint);
        }
        float size = cellSize();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float x = centerX(column);
                float y = centerY(row);
                if (selected[row][column]) {
                    drawDot(canvas, wrong ? selectedWrongRes : selectedRes, x, y, size * 0.35f);
                    drawDot(canvas, wrong ? insideWrongRes : itemSelectInsideRes, x, y, size * 0.15f);
                } else {
                    drawDot(canvas, itemInsideRes, x, y, size * 0.15f);
                }
            }
        }
    }

    private void drawDot(Canvas canvas, int res, float x, float y, float radius) {
        if (res == 0) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        if (drawable == null) {
            return;
        }
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
