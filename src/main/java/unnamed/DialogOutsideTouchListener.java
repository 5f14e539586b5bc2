/*
 * Checks whether a touch lands outside a dialog's content area, shifted by an inset. If it does, a
 * rewritten copy of the event goes to Dialog.onTouchEvent; touches inside return false and are
 * left to the view.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogOutsideTouchListener implements View.OnTouchListener {
    private final Dialog dialog;
    private final int insetTop;
    private final int insetLeft;
    private final int touchSlop;

    public DialogOutsideTouchListener(Dialog dialog, Rect insetRect) {
        this.dialog = dialog;
        this.insetLeft = insetRect.left;
        this.insetTop = insetRect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View decorView = v.findViewById(android.R.id.content);
        // Bounds are the content view's frame shifted by the inset: an inset left of 16 with
        // content at left 0 and width 300 accepts x from 16 to 316.
        int left = this.insetLeft + decorView.getLeft();
        int right = decorView.getWidth() + left;
        int top = this.insetTop + decorView.getTop();
        int bottom = decorView.getHeight() + top;
        if (!new RectF(left, top, right, bottom).contains(event.getX(), event.getY())) {
            final MotionEvent cancelEvent = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            if (Build.VERSION.SDK_INT < 28) {
                cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                // Below API 28 the copy becomes ACTION_DOWN at (-slop-1, -slop-1), overriding any
                // ACTION_OUTSIDE set above; a slop of 24 gives (-25, -25).
                int value = 0 - this.touchSlop - 1;
                cancelEvent.setLocation((float) value, (float) value);
            }
            v.performClick();
            return this.dialog.onTouchEvent(cancelEvent);
        }
        return false;
    }


}
