/*
 * Draws a circular progress gauge over the image: a background disc, a faint track ring, a dark
 * filled wedge, a coloured progress arc and a percentage label. setProgress stores the value,
 * turns it into a sweep angle and asks for a redraw. onDraw then rebuilds the arc bounds around
 * the view centre from radius and strokeWidth. One shared Paint is reconfigured before each shape,
 * so the order of style and colour changes inside onDraw matters.
 */
package com.free.privacy.smart.clean.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

import com.free.privacy.smart.applock.R;

public class CycleProgressImageView extends AppCompatImageView {

    private float strokeWidth = 6F;
    private int fillColor;
    private RectF arcBounds;
    private Path path;
    private PaintFlagsDrawFilter drawFilter;
    private RectF spareRect;
    private Paint paint;
    private float radius = 50f;

    private int maxProgress = 100;

    private int progress = 46;


    /**
     * Reading the static constant here is fine, because static fields are initialised before any
     * instance field.
     */
    private int ringColor = trackDefaultColor;
    private int backgroundColor = 0;
    private static final int trackDefaultColor = Color.argb(25,0,0,0);
    private static final int warningColor = Color.parseColor("#ff9736");

    private int startAngle = 270;
    /**
     * Computed from the starting progress, so 360 * 46 / 100 = 165.6 is truncated to 165 degrees.
     */
    private int sweepAngle = (int) (360f * progress / maxProgress);


    public CycleProgressImageView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        fillColor = getResources().getColor(R.color.notify_boost);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcBounds = new RectF();
        path = new Path();
        spareRect = new RectF();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square, using the larger of the two measured sides, so the circle is not
        // clipped on one axis.
        int widthHeight = Math.max(getMeasuredWidth(),getMeasuredHeight());
        setMeasuredDimension(widthHeight,widthHeight);
    }

    public void setProgress(int progress) {
        // Values outside 0..maxProgress are ignored without error, and no redraw happens.
        if (progress >= 0 && progress<= maxProgress) {
            if (progress != this.progress) {
                this.progress = progress;
            }
            // Recomputed even when the value did not change. For example, 50 of 100 gives 180
            // degrees.
            this.sweepAngle = (int) (360f * this.progress / maxProgress);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        float w = strokeWidth / 2f;

        // Pulls the arc rectangle in by half the stroke width, so the stroked ring and arc stay
        // inside the radius-sized disc.
        float rectRadius = radius - w;
        arcBounds.left = x - rectRadius;
        arcBounds.right = x + rectRadius;
        arcBounds.top = y - rectRadius;
        arcBounds.bottom = y + rectRadius;
        //画背景圆
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(x, y, radius, paint);
        //画周围的灰色环
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ringColor);
        canvas.drawCircle(x, y, radius - w, paint);
        //画内部背景颜色扇形
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#333333"));
        // The wedge and the arc both start at 270 degrees, which is the top of the circle, and
        // sweep clockwise by sweepAngle.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);

        int progressColor = fillColor;
        // Thresholds are checked from highest to lowest. 80 or more is red, 60 to 79 uses the
        // orange warning colour, and anything lower uses the resource fill colour.
        if (progress >= 80) {
            progressColor = Color.RED;
        } else if (progress >= 60) {
            progressColor = warningColor;
        }


        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(3);
        // The label is placed at fixed offsets from the centre instead of being measured, so its
        // visual centring depends on text size 24.
        canvas.drawText(progress + "%", x - 20, y + 10, paint);
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        postInvalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        postInvalidate();
    }
}
