package com.free.privacy.smart.clean.ui.main.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.widget.RelativeLayout;

public class ArcRelativeLayout extends RelativeLayout {

    private int startColor;
    private int endColor;

    private Paint arcPaint = new Paint();
    private Path arcPath;
    private int leftOffset;
    private int rightOffset;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Vertical gradient from startColor at the top to endColor at the bottom. It depends on h,
        // so it is rebuilt on every size change, and the path is rebuilt at the next draw.
        final LinearGradient linearGradient = new LinearGradient(0, 0,
                0, h, startColor, endColor, Shader.TileMode.CLAMP);
        arcPaint.setShader(linearGradient);
        arcPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int w = getWidth();
        final int h = getHeight();

        // Fills the area above a curved bottom edge
        if (arcPath == null) {
            arcPath = new Path();
            arcPath.reset();
            arcPath.moveTo(0, 0);
            arcPath.lineTo(0, h - leftOffset);
            // The edge runs from h - leftOffset on the left to h - rightOffset on the right. A
            // control point at one third of the width pulls it toward h + rightOffset; with w =
            // 900 that is x = 300.
            arcPath.cubicTo(0, h-leftOffset, w/3, h + rightOffset, w, h - rightOffset);
            arcPath.lineTo(w, 0);
            arcPath.lineTo(0, 0);
            arcPath.close();
        }

        canvas.save();
        canvas.drawPath(arcPath, arcPaint);
        canvas.restore();
    }

    protected ArcRelativeLayout() {
        super(null);
    }
}
