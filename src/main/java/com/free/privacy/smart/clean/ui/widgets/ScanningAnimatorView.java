/*
 * Animates a horizontal scan line that sweeps up and down over a centred image. Above the line the
 * scan bitmap shows, and below it the base bitmap shows. The constructor reads both bitmaps, the
 * colours and the edge margin from styled attributes. startScanning runs an endlessly reversing
 * animator, and this view is registered as its update listener. Each update stores the line
 * position in scanOffset and redraws. onDraw fills the area below the line, draws the line, and
 * splits the image along it using two clip paths.
 */
package com.free.privacy.smart.clean.ui.widgets;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.free.privacy.smart.applock.R;

public class ScanningAnimatorView extends View implements ValueAnimator.AnimatorUpdateListener{
    private Bitmap scanBitmap;
    private Bitmap baseBitmap;

    private int lineColor;
    private int scanOffset;
    private Path clipPath;

    private int fillColor;
    private Paint paint;

    private boolean scanning = false;
    private int edgeMargin;
    /**
     * Created anew on each startScanning call and kept so stopScanning can end it.
     */
    ValueAnimator animator;
    public ScanningAnimatorView(Context context, AttributeSet attrs){
        super(context,attrs);
        // Only bitmap drawables are kept, otherwise the field is null.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.ScanningAnimatorView,0,0);
        try {
            Drawable drawable = typedArray.getDrawable(R.styleable.ScanningAnimatorView_sav2_baseDrawable);
            if(drawable!=null && drawable.getCurrent() instanceof BitmapDrawable){
                baseBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }else{
                baseBitmap = null;
            }
            drawable = typedArray.getDrawable(R.styleable.ScanningAnimatorView_sav0_scanDrawable);
            if(drawable!=null && drawable.getCurrent() instanceof BitmapDrawable) {
                scanBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }else{
                scanBitmap = null;
            }
            // Defaults are a 2-pixel margin, a white line and a translucent white fill.
            edgeMargin = typedArray.getDimensionPixelSize(R.styleable.ScanningAnimatorView_sav4_edgeMargin,2);
            lineColor = typedArray.getColor(R.styleable.ScanningAnimatorView_sav3_lineColor, Color.WHITE);
            fillColor = typedArray.getColor(R.styleable.ScanningAnimatorView_sav1_fillColor,Color.argb(31,255,255,255));
        }finally {
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        clipPath = new Path();
    }

    public void startScanning(){
        if(!scanning) {
            int height = getHeight();
            // Height is read at call time, so this needs a laid-out view. With a height of 200 and
            // a margin of 2, the line runs from 199 up to 1 and back.
            animator = ValueAnimator.ofObject(new IntEvaluator(), height - edgeMargin / 2, edgeMargin / 2);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(this);
            animator.start();
            // The flag keeps repeated calls from stacking several animators.
            scanning = true;
        }
    }
    public void stopScanning() {
        if(scanning) {
            // The listener is removed before end(), so the animator's jump to its final value does
            // not move scanOffset.
            animator.removeUpdateListener(this);
            animator.end();
            postInvalidate();
            scanning = false;
        }
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        scanOffset = (int) animation.getAnimatedValue();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The base bitmap is dereferenced here, so a base drawable that is a bitmap is required
        // before the first draw.
        int srcHeight = baseBitmap.getHeight();
        int srcWidth = baseBitmap.getWidth();

        // These offsets centre the bitmap in the view.
        int offsetY = (height - srcHeight)/2;
        int offsetX = (width - srcWidth)/2;
        paint.setColor(fillColor);
        // The translucent fill covers everything from the line down to the bottom of the view.
        canvas.drawRect(0,scanOffset,width,height,paint);
        paint.setColor(lineColor);
        canvas.drawLine(0,scanOffset,width,scanOffset,paint);
        // When the line is above the top of the image, only the base bitmap shows.
        if(scanOffset<offsetY){
            canvas.drawBitmap(baseBitmap,offsetX,offsetY,null);
        }else if(scanOffset>height - offsetY || scanOffset<offsetY){
            canvas.drawBitmap(scanBitmap,offsetX,offsetY,null);
        }else{

            // When the line crosses the image, it is drawn twice. Take a height of 200, a bitmap
            // height of 100 and scanOffset 120. Rows 50 to 120 show the scan bitmap, and rows 120
            // to 150 show the base bitmap.
            canvas.save();
            clipPath.reset();
            clipPath.moveTo(offsetX,offsetY);
            clipPath.lineTo(offsetX + srcWidth,offsetY);
            clipPath.lineTo(offsetX + srcWidth,scanOffset);
            clipPath.lineTo(offsetX,scanOffset);
            clipPath.close();
            canvas.clipPath(clipPath);

            canvas.drawBitmap(scanBitmap,offsetX,offsetY,null);
            canvas.restore();

            canvas.save();
            clipPath.reset();
            clipPath.moveTo(offsetX,scanOffset);
            clipPath.lineTo(offsetX + srcWidth,scanOffset);
            clipPath.lineTo(offsetX + srcWidth,height - offsetY);
            clipPath.lineTo(offsetX,height - offsetY);
            clipPath.close();
            canvas.clipPath(clipPath);

            canvas.drawBitmap(baseBitmap,offsetX,offsetY,null);

            canvas.restore();

        }
    }
}
