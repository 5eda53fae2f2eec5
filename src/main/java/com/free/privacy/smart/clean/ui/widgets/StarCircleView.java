/*
 * Draws a 360-pixel circle filled with a repeating tile of the image given as android:src.
 * setOffset shifts the tile to make it scroll. The constructor decodes the bitmap, wraps it in a
 * repeating BitmapShader and puts that shader on an oval ShapeDrawable. onDraw applies the stored
 * offsets to the shader matrix before drawing the oval.
 */
package com.free.privacy.smart.clean.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class StarCircleView extends AppCompatImageView {

    private float offsetY,offsetX;
    private ShapeDrawable circleDrawable;
    private Bitmap sourceBitmap;
    private Matrix shaderMatrix;
    private Shader shader;

    public StarCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returns -1 when the layout sets no android:src resource.
        int bitmapResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
        sourceBitmap = BitmapFactory.decodeResource(getResources(),bitmapResId);
        shader = new BitmapShader(sourceBitmap,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        shaderMatrix = new Matrix();
        shader.getLocalMatrix(shaderMatrix);
        circleDrawable = new ShapeDrawable(new OvalShape());
        circleDrawable.getPaint().setShader(shader);
        circleDrawable.getPaint().setAntiAlias(true);
        // The oval is fixed at 360 by 360 pixels at the top-left, whatever the layout size.
        circleDrawable.setBounds(0, 0, 360, 360);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translating the shader's local matrix moves the tiled image inside the fixed circle.
        // Because the tiling mode is REPEAT, the edges wrap around.
        shaderMatrix.setTranslate(offsetX,offsetY);
        shader.setLocalMatrix(shaderMatrix);
        circleDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A decoded bitmap always gives a 360 by 360 size, matching the drawable bounds.
        if(sourceBitmap!=null)
            setMeasuredDimension(360,360);
    }

    public void setOffset(float xOffset, float yOffset){
        // The view redraws only when at least one offset actually changes.
        if(xOffset!=offsetX || yOffset!=offsetY) {
            offsetX = xOffset;
            offsetY = yOffset;
            postInvalidate();
        }
    }

}
