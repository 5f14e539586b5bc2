/*
 * Lets the user's swiping between pages be switched off at runtime. While enableScroll is false,
 * both touch hooks return false without asking the ViewPager, so a drag never moves the pages.
 */
package android.supprot.design.widgit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be turned off (setEnableScroll(false)); pages still
 * change through setCurrentItem.
 */
public class MyViewPager extends ViewPager {
    private boolean enableScroll = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: with scrolling off, super is never called, so the pager does not track
        // the drag and the touches stay with its child views.
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also leaves touches that reach the pager itself unconsumed.
        return enableScroll && super.onTouchEvent(ev);
    }
}
