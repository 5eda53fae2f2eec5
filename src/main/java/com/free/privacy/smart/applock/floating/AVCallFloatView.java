/*
 * Makes a floating window draggable. Touch-down records where the finger sits inside the view, and
 * each move repositions the window through the WindowManager so that point stays under the finger.
 * A release beyond the touch slop glides the window to the nearer side edge with
 * SmoothMoveRunnable. A release inside the slop counts as a click. isAnimating spans the glide and
 * blocks touches, and setParams must come before any touch because dragging and gliding both write
 * layoutParams.
 */
package com.free.privacy.smart.applock.floating;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

public class AVCallFloatView extends FrameLayout {

    private WindowManager windowManager;
    /**
     * x and y are the window position, written by dragging and by the glide and applied with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * localTouch* is the finger's offset inside the view at touch-down, rawDown* is its screen
     * position then, and raw* is its latest screen position.
     */
    private float localTouchX, localTouchY, rawX,rawY , rawDownX , rawDownY;
    private boolean isShowing;
    private boolean isAnimating; // set while the view snaps to the screen edge


    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored during a glide, so a drag cannot fight the animation
        // over layoutParams.
        if (isAnimating) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                localTouchX = event.getX();
                localTouchY = event.getY();
                rawDownX= event.getRawX();
                rawDownY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:

                // rawX/rawY hold the last move position, or the down position if no move came, so
                // a release counts as a drag when that point is more than the touch slop from the
                // down point on either axis.
                if (Math.abs(rawDownX-rawX)>ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(rawDownY-rawY) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ){
                    snapToEdge();
                    break;
                }
                // A release inside the slop is a click, and it removes the floating window.
                Toast.makeText(getContext(), "this float window is clicked", Toast.LENGTH_SHORT).show();
                FloatWindowManager.getInstance().removeView();
                break;
        }

        return true;
    }


    protected AVCallFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Sends the view to the left edge when its centre is in the left half of the screen and to the
     * right edge otherwise, keeping a 15 dp margin. Example with screen width 1080, view width
     * 200, x 700 and margin 30: the centre 800 is past 540, so xDistance = 1080 - 700 - 200 - 30 =
     * 150.
     */
    private void snapToEdge() {

        isAnimating = true;
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        int xDistance;
        int yDistance=0;

        int centerX = layoutParams.x +getWidth()/2;

        int margin = dpToPx(15);

        if (centerX <= getWidth()/2+margin){
            xDistance = margin-layoutParams.x ;
        }else if (centerX <= screenWidth/2){
            xDistance = margin-layoutParams.x ;
        }else if ( centerX >= screenWidth - getWidth()/2 - margin) {
            xDistance = screenWidth - layoutParams.x - getWidth() -  margin;
        }else {
            xDistance = screenWidth - layoutParams.x - getWidth() -  margin;
        }

        // yDistance stays 0 unless the view is within one margin of the top or the bottom.
        if (layoutParams.y<margin){
            yDistance= margin -layoutParams.y;
        }else if ((layoutParams.y + getHeight() + margin) >= screenHeight){
            yDistance = (screenHeight - margin - layoutParams.y-getHeight());
        }

        Log.e("AVCallFloatView","xDistance  " + xDistance + "   yDistance" + yDistance );

        // The longer axis sets the time: a full width takes 600 ms and a full height takes 900 ms.
        // The 150 px move above gives 150 / 1080 * 600 = 83 ms, and a negative result is made
        // positive by Math.abs.
        int duration = 0;
        if (Math.abs(xDistance) > Math.abs(yDistance)){
            duration = (int) (((float) xDistance / screenWidth) * 600);
        }else {
            duration = (int) (((float) yDistance / screenHeight) * 900);
        }
        post(new SmoothMoveRunnable(Math.abs(duration),xDistance,yDistance,System.currentTimeMillis()));
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.0 gives 30.5, which is cast to 30.
     */
    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void updatePosition() {

        layoutParams.x = (int) (rawX - localTouchX);
        layoutParams.y = (int) (rawY - localTouchY);
        Log.e("AVCallFloatView","x  " + layoutParams.x + "   y  " + layoutParams.y );

        windowManager.updateViewLayout(this, layoutParams);
    }


    /**
     * One glide from the layoutParams position at construction by (deltaX, deltaY). Each run
     * applies the eased position and re-posts itself 16 ms later.
     */
    private class SmoothMoveRunnable implements Runnable {

        private int startX;

        private int startY;

        private int deltaX;

        private int deltaY;

        private long startTime;

        private int duration;

        private Interpolator interpolator;

        public SmoothMoveRunnable(int duration, int xTo, int yTo , long startTime) {
            this.duration = duration;
            this.startTime = startTime;
            this.interpolator = new AccelerateDecelerateInterpolator();
            deltaX = xTo;
            deltaY = yTo;
            startX = layoutParams.x;
            startY = layoutParams.y;
        }

        @Override
        public void run() {
            // At the end the exact target is set, because truncated steps can fall short, and
            // touches are accepted again. A duration of 0 ends on the first run, before the
            // division below.
            if (System.currentTimeMillis() >= (startTime + duration)) {
                if (layoutParams.x != (startX + deltaX) || layoutParams.y != (startY + deltaY)) {
                    layoutParams.x = startX + deltaX;
                    layoutParams.y = startY + deltaY;
                    windowManager.updateViewLayout(AVCallFloatView.this, layoutParams);
                }
                isAnimating = false;
                return;
            }

            float delta = interpolator.getInterpolation((float) (System.currentTimeMillis() - startTime) / (duration));

            int xMoveDistance = (int) (delta * deltaX);

            int yMoveDistance = (int) (delta * deltaY);

            Log.e("AVCallFloatView","delta:  " + delta + "  xMoveDistance  " + xMoveDistance +  "   yMoveDistance  " +yMoveDistance);

            layoutParams.x = startX + xMoveDistance;
            layoutParams.y = startY + yMoveDistance;
            // When the view is not showing, the position is stored without being applied, and no
            // further frame is posted.
            if (!isShowing){
                return;
            }

            windowManager.updateViewLayout(AVCallFloatView.this, layoutParams);

            postDelayed(this, 16);
        }
    }



}
