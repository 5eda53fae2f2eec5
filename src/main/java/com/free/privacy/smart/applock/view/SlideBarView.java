package com.free.privacy.smart.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-open bar: a round thumb that the user drags from the left end of the track. Releasing
 * it at the right end counts as a successful slide; releasing it earlier sends it back.
 */
public class SlideBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlideListener slideListener;
    /**
     * Offset of the thumb from the left end, from 0 to getWidth() - getHeight().
     */
    private float thumbX;
    private boolean sliding;

    public SlideBarView(Context context) {
        super(context);
    }

    public SlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideSuccessfullyListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float maxX = getWidth() - getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the thumb starts a slide.
                if (event.getX() > thumbX + getHeight()) {
                    return false;
                }
                sliding = true;
                if (slideListener != null) {
                    slideListener.onSlideStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    thumbX = Math.max(0, Math.min(maxX, event.getX() - getHeight() / 2f));
                    invalidate();
                }
                return sliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                final boolean success = event.getAction() == MotionEvent.ACTION_UP && thumbX >= maxX;
                thumbX = 0;
                invalidate();
                if (slideListener != null) {
                    if (success) {
                        slideListener.onSlideSuccess();
                    } else {
                        slideListener.onSlideFailed();
                    }
                }
                return true;
            default:
                return sliding;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.parseColor("#2F80ED"));
        canvas.drawCircle(thumbX + radius, radius, radius, paint);
    }

    /**
     * Told when a slide starts, when the thumb is released at the end, and when it is released
     * earlier.
     */
    public interface SlideListener {
        void onSlideStart();

        void onSlideSuccess();

        void onSlideFailed();
    }
}
