/*
 * A ViewPager whose swipe paging can be turned off, either from the layout's scrollable attribute
 * or at run time through setScrollable. While paging is off, both touch hooks return false without
 * calling the pager, so swipes never move pages.
 */
package com.free.privacy.smart.applock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.free.privacy.smart.applock.R;

public class CustomViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change through setScrollable takes effect on the next
     * gesture.
     */
    private boolean isCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = null;
        try {
            // An unset attribute leaves paging enabled.
            a = context.obtainStyledAttributes(attrs, R.styleable.CUViewPager, 0, 0);
            isCanScroll = a.getBoolean(R.styleable.CUViewPager_scrollable, true);
        } finally {
            if (a != null)
                a.recycle();
        }
    }

    public void setScrollable(boolean scrollable) {
        this.isCanScroll = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the whole gesture with the child views instead of letting
        // the pager take it over for a swipe.
        if (isCanScroll)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves a touch that reaches the pager itself unconsumed, so no drag can
        // begin.
        if (isCanScroll)
            return super.onTouchEvent(ev);
        else
            return false;
    }
}
