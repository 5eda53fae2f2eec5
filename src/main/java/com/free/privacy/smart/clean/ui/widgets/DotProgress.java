/*
 * Draws a horizontal row of equally spaced dots, filling the dots up to the current step with one
 * paint and the rest with another.
 */
package com.free.privacy.smart.clean.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class DotProgress extends View{

    private Paint activePaint;
    private Paint inactivePaint;
    private float dotRadius;
    private float dotSpacing;
    private int step;
    private int dotCount;
    private boolean initialized;

    protected DotProgress() {
        super(null);
    }

    public void setStep(int step){
        // Accepted steps run from -1 to dotCount - 1. A step of -1 leaves every dot inactive.
        if(dotCount<=step || step<-1){
            throw new IllegalArgumentException("Step count should be with in [-1"+(dotCount-1)+"]");
        }
        this.step = step;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(!initialized){
            initialized = true;
            // Spacing is computed once from the first canvas width. It splits the leftover width
            // into dotCount + 1 equal gaps, so a width of 100 with 3 dots of radius 10 gives (100
            // - 60) / 4 = 10.
            dotSpacing = (canvas.getWidth()-dotCount*dotRadius*2)/(dotCount+1);
        }
        for(int i=0;i<dotCount;i++){
            // The centre of dot i is one gap plus one radius from the left, plus i times (gap +
            // diameter) after that.
            canvas.drawCircle(dotSpacing+dotRadius+i*(dotSpacing+dotRadius*2), canvas.getHeight()/2, dotRadius, i<=step? activePaint : inactivePaint);
        }
    }
}
