/*
 * Resizes an activity's content to the part of the window left visible when the soft keyboard
 * opens, and reports keyboard visibility to an optional listener. The constructor takes the first
 * child of android.R.id.content and registers a global layout listener on it. On each layout pass,
 * the visible frame bottom is compared with the last value seen; only when it changes is the
 * child's height set and a relayout requested. On destroy the listener is dropped, but the layout
 * listener stays registered.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;


/**
 * Android软键盘遮挡输入框问题
 */
public class AndroidBug5497Workaround implements LifecycleObserver {

    public interface KeyboardListener {
        void onVisibilityChanged(boolean visible);
    }

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleBottom;
    private KeyboardListener listener;

    public AndroidBug5497Workaround(Activity activity) {
        try {
            FrameLayout content = activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustForKeyboard();
                }
            });
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private int getVisibleBottom() {
        // 包含了状态栏和地而导航栏的总高
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    private void adjustForKeyboard() {
        int visibleBottom = getVisibleBottom();
        // An unchanged bottom returns early, which also stops the requestLayout below from
        // repeating forever.
        if (visibleBottom != lastVisibleBottom) {
            int rootHeight = contentView.getRootView().getHeight();
            // 键盘高度
            int keyboardHeight = rootHeight - visibleBottom;
            // The keyboard counts as open when it covers more than a quarter of the root height.
            // For example, root 2000 and visible bottom 1200 gives 800 > 500. Both branches set
            // the height to visibleBottom; they differ only in the visibility they report.
            if (keyboardHeight > (rootHeight / 4)) {
                // 键盘已经出现
                contentLayoutParams.height = rootHeight - keyboardHeight;
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            } else {
                // 键盘已经消失
                contentLayoutParams.height = visibleBottom;
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
            }
            contentView.requestLayout();
            // Stored after requesting layout, so the pass this triggers sees no change.
            lastVisibleBottom = visibleBottom;
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        setListener(null);
    }

}
