/*
 * Draws a 3 by 4 keypad, made of the digits plus a clear icon and a delete icon, straight onto a
 * canvas and turns touches into key codes. onDraw lays out the key positions from the screen width
 * and the view height, and stores each key's hit-centre in columnX and rowY. pressKeyAt records
 * the key under a finger-down in pressedKey, and a finger-up reports that key to the listener and
 * resets it. The hit boxes therefore come from the most recent onDraw.
 */
package com.free.privacy.smart.applock.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.utils.ScreenUtils;

public class NumericKeyboard extends View {

    private OnNumberClickListener keyListener;

    private Bitmap deleteBitmap;
    private Bitmap cleanBitmap;
    private Context context;
    private int keyboardWidth = 0;
    private float startX = 0;
    private float startY = 0;

    // 两个按键的按键距离。
    private float keySpacingX = 0;
    private float keySpacingY = 0;
    /**
     * Hit-centre x of each column, filled in by onDraw. It sits 10 px right of where that column's
     * text starts.
     */
    private float[] columnX = new float[3];
    /**
     * Hit-centre y of each row, filled in by onDraw. It sits 15 px above that row's text baseline.
     */
    private float[] rowY = new float[4];
    // 记录键盘上按下的按键，-1表示没有按下，0~9为数字键，10为删除键，11为清空键
    private int pressedKey = -1;
    private int textColor = Color.WHITE;

    public NumericKeyboard(Context context) {
        this(context, null);
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setOnNumberClick(OnNumberClickListener listener) {
        keyListener = listener;
    }

    private void initView(final Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumericKeyboard, 0, 0);
            textColor = a.getColor(R.styleable.NumericKeyboard_keyTextColor, Color.WHITE);
            a.recycle();
        }
        this.context = context;
        // Uses the first element of the screen size, not the view's own width, so the layout
        // follows the screen even if the view is narrower.
        keyboardWidth = ScreenUtils.getScreenSize(this.context)[0];
        // 计算第一个按键的左边x
        startX = keyboardWidth / 5 - 15;
        // 计算第一个按键的顶边y
        startY = 40;
        try {
            // Only pure white text selects the first icon set. Any other colour gets the normal
            // variants.
            if (textColor == Color.WHITE) {
                deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_number);
                cleanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clean);
            } else {
                deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_number_normal);
                cleanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clean_normal);
            }
        } catch (OutOfMemoryError e) {
        } catch (Resources.NotFoundException e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算按键的横向间距
        keySpacingX = keyboardWidth * 3 / 10;
        // 计算按键的纵向间距
        keySpacingY = getHeight() / 4;

        // 计算按键的3列横向点
        columnX[0] = startX + 10;
        columnX[1] = startX + keySpacingX * 1 + 10;
        columnX[2] = startX + keySpacingX * 2 + 10;

        // With startY 40 and a spacing of 200, the rows come to 65, 265, 465 and 665.
        rowY[0] = startY + 40 - 15;
        rowY[1] = startY + 40 + keySpacingY - 15;
        rowY[2] = startY + 40 + keySpacingY * 2 - 15;
        rowY[3] = startY + 40 + keySpacingY * 3 - 15;

        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_24));
        paint.setStrokeWidth(2);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // 按键
        canvas.drawText("1", startX, startY + 40, paint);
        canvas.drawText("2", startX + keySpacingX * 1, startY + 40, paint);
        canvas.drawText("3", startX + keySpacingX * 2, startY + 40, paint);
        canvas.drawText("4", startX, startY + 40 + keySpacingY, paint);
        canvas.drawText("5", startX + keySpacingX * 1, startY + 40 + keySpacingY, paint);
        canvas.drawText("6", startX + keySpacingX * 2, startY + 40 + keySpacingY, paint);
        canvas.drawText("7", startX, startY + 40 + keySpacingY * 2, paint);
        canvas.drawText("8", startX + keySpacingX * 1, startY + 40 + keySpacingY * 2, paint);
        canvas.drawText("9", startX + keySpacingX * 2, startY + 40 + keySpacingY * 2, paint);
        // In the bottom row only 0 is drawn as text, in the middle column. The two icons are drawn
        // in the outer columns.
        canvas.drawText("0", startX + keySpacingX * 1, startY + 40 + keySpacingY * 3, paint);

        if (deleteBitmap != null)
            canvas.drawBitmap(deleteBitmap, startX + keySpacingX * 2 - deleteBitmap.getWidth() / 2 + 15, startY + 40 + keySpacingY * 3 - deleteBitmap.getHeight(), null);
        if (cleanBitmap != null)
            canvas.drawBitmap(cleanBitmap, startX - 15, startY + 40 + keySpacingY * 3 - cleanBitmap.getHeight(), null);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consumes the down event so the matching up and cancel events arrive here.
                pressKeyAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // Reports the key from the down event wherever the finger lifts. A down outside
                // every box leaves -1, so nothing is reported.
                invalidate();
                if (keyListener != null && pressedKey != -1) {
                    keyListener.onNumberClick(pressedKey);
                }
                clearPressedKey();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the key without calling the listener.
                clearPressedKey();
                return true;
        }
        return false;
    }

    private void clearPressedKey() {
        pressedKey = -1;
    }

    /**
     * Each key accepts touches within 70 px of its hit-centre on both axes. Using the numbers
     * above, a touch at (540, 270) falls in column 1 (535 ± 70) and row 1 (265 ± 70), so it gives
     * 5. If rows are closer than 140 px apart, their boxes overlap and the first row tested wins.
     */
    private void pressKeyAt(float xTouched, float yTouched) {
        if (columnX[0] - 70 <= xTouched && xTouched <= columnX[0] + 70) {
            if (rowY[0] - 70 <= yTouched && rowY[0] + 70 >= yTouched) {
                pressedKey = 1;
            } else if (rowY[1] - 70 <= yTouched && rowY[1] + 70 >= yTouched) {
                pressedKey = 4;
            } else if (rowY[2] - 70 <= yTouched && rowY[2] + 70 >= yTouched) {
                pressedKey = 7;
            } else if (rowY[3] - 70 <= yTouched && rowY[3] + 70 >= yTouched) {
                // The bottom left key is 11, the clean key, matching its icon's position.
                pressedKey = 11;
            }
        } else if (columnX[1] - 70 <= xTouched && xTouched <= columnX[1] + 70) {
            if (rowY[0] - 70 <= yTouched && rowY[0] + 70 >= yTouched) {
                pressedKey = 2;
            } else if (rowY[1] - 70 <= yTouched && rowY[1] + 70 >= yTouched) {
                pressedKey = 5;
            } else if (rowY[2] - 70 <= yTouched && rowY[2] + 70 >= yTouched) {
                pressedKey = 8;
            } else if (rowY[3] - 70 <= yTouched && rowY[3] + 70 >= yTouched) {
                pressedKey = 0;
            }
        } else if (columnX[2] - 70 <= xTouched && xTouched <= columnX[2] + 70) {
            if (rowY[0] - 70 <= yTouched && rowY[0] + 70 >= yTouched) {
                pressedKey = 3;
            } else if (rowY[1] - 70 <= yTouched && rowY[1] + 70 >= yTouched) {
                pressedKey = 6;
            } else if (rowY[2] - 70 <= yTouched && rowY[2] + 70 >= yTouched) {
                pressedKey = 9;
            } else if (rowY[3] - 70 <= yTouched && rowY[3] + 70 >= yTouched) {
                // The bottom right key is 10, the delete key.
                pressedKey = 10;
            }
        }
        // Redraws even when no key was hit. A miss leaves pressedKey unchanged.
        invalidate();
    }

    public interface OnNumberClickListener {
        void onNumberClick(int number);
    }

}
