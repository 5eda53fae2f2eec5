/*
 * Paints a moving diagonal highlight over the view with a rounded-rectangle fill, but only while
 * its shimmer animator is running. Once the first non-zero size is known, onSizeChanged builds the
 * gradient shader, its blend mode and a local matrix that places the band. The window visibility,
 * view visibility, focus and setVisibility hooks all start or stop the same animator. onDraw
 * checks whether that animator is running to decide whether to paint at all.
 */
package com.free.privacy.smart.clean.ui.widgets;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.view.View;

public class ShimmerView extends View {

    private float cornerRadius;

    private Shader gradientShader;
    private Matrix gradientMatrix;

    private Paint paint = new Paint();
    private RectF bounds = new RectF();
    private ValueAnimator shimmerAnimator;
    private int viewWidth;
    private int viewHeight;

    protected ShimmerView() {
        super(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds follow the current size here. onSizeChanged also sets them once the shader
        // exists.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is built only once, on the first size change that reports a non-zero width.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            if (viewWidth > 0) {
                // A transparent-to-bright-to-transparent band occupies 40% to 50% of the diagonal,
                // peaking at 45% with alpha 0x73.
                gradientShader = new LinearGradient(0, 0, viewWidth, viewHeight,
                        new int[] { 0x00ffffff,0x73ffffff, 0x00ffffff},
                        new float[] { 0.40f, 0.45f, 0.50f},
                        Shader.TileMode.CLAMP);
                paint.setShader(gradientShader);
                // LIGHTEN blending lets the band only brighten the pixels underneath, never darken
                // them.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

                gradientMatrix = new Matrix();
                // Shifting by (-2w, h) moves the band's peak at (0.45w, 0.45h) to (-1.55w, 1.45h),
                // well outside the view.
                gradientMatrix.setTranslate(-2*viewWidth,viewHeight);
                gradientShader.setLocalMatrix(gradientMatrix);
                bounds.set(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless the animator is running and the shader matrix has been built.
        if (shimmerAnimator != null && shimmerAnimator.isRunning()) {
            if (gradientMatrix != null) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility==View.VISIBLE){
            startShimmer();
        }else{
            stopShimmer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopShimmer();
        } else {
            startShimmer();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    private void stopShimmer() {
        // invalidate triggers a redraw, and onDraw then skips the highlight because the animator
        // is no longer running.
        if (shimmerAnimator != null && shimmerAnimator.isRunning()) {
            shimmerAnimator.cancel();
            invalidate();
        }
    }

    /**
     * Start the shimmer animation.
     */
    private void startShimmer() {
        // Starts only a stopped animator, and only when this view itself is VISIBLE, so the
        // repeated visibility and focus callbacks do not restart it.
        if (shimmerAnimator != null && !shimmerAnimator.isRunning() && getVisibility() == VISIBLE) {
            shimmerAnimator.start();
        }
    }
}
