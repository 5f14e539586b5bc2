/*
 * A LinearLayout that watches each touch-down it dispatches. If the focused descendant is an
 * EditText and the touch lands outside that field's on-screen bounds, it clears the field's focus,
 * takes focus itself and asks InputMethodManager to hide the soft keyboard. The layout is made
 * focusable in touch mode at construction so that requestFocus can move focus onto it. The touch
 * is then passed on to normal dispatch, so children still receive it.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.StringLookup;

/**
 * 点击获得焦点的EditText以外的区域时，清除其焦点并隐藏软键盘。
 *
 * 本类只需要用在包含EditText的Layout或页面上就可以了
 */

public class HideImeLinearLayout extends LinearLayout {

    public HideImeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocus();
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(StringLookup.get("", ""));
            if (imm != null) {
                // Uses the edit field's own window token; flag 0 requests the hide with no extra
                // conditions.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 设置焦点
     */
    private void setupFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 判断触摸点是否在view内
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Compares raw screen coordinates with the view's screen position, edges inclusive: for a
        // view at x=100 with width 200, rawX 300 counts as inside and 301 as outside.
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return event.getRawX() >= x && event.getRawX() <= x + view.getWidth() &&
                event.getRawY() >= y && event.getRawY() <= y + view.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined; moves and releases pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = findFocus();
            if (currentFocus instanceof EditText && !isTouchInside(currentFocus, event)) {
                // 点击外部，清除焦点并隐藏键盘
                currentFocus.clearFocus();
                requestFocus();
                hideKeyboard(currentFocus);
            }
        }
        // Always delegates, so a tap outside the field still reaches whatever it lands on, such as
        // a button.
        return super.dispatchTouchEvent(event);
    }
}
