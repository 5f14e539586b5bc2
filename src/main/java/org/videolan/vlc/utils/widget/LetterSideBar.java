/*
 * Draws a list of letters in equal-height rows down a vertical strip and maps a touch's y
 * coordinate to a row. While a finger is down or moving, the touched row becomes the highlighted
 * selection, the listener hears of changes, and a popup beside the strip shows the letter. On
 * release the popup closes and a Handler hides the bar after a delay. show() and scheduleHide()
 * drive visibility and report each change through VisibilityCallback; the touching flag keeps a
 * hide from being scheduled mid-gesture.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.StringLookup;

public class LetterSideBar extends View {
    /**
     * Raw list whose entries are cast to String when drawn and touched; setLetters replaces its
     * contents in place.
     */
    private final List letters = new ArrayList<>();
    private int highlightColor = Color.parseColor(StringLookup.get("", ""));
    private int normalColor = Color.parseColor(StringLookup.get("", ""));
    private float textSize = 10f;
    private Paint normalPaint;
    private Paint highlightPaint;

    private PopupWindow popupWindow;
    private TextView popupText;

    /**
     * Row index of the highlighted letter, -1 for none; setLetters does not reset it, so an old
     * index highlights whatever letter now sits in that row.
     */
    private int selectedIndex = -1;

    /**
     * Created with no Looper argument, so hide tasks run on the thread that constructed the view.
     */
    private final Handler handler = new Handler();
    private Runnable hideRunnable;

    private LetterSideBar.OnLetterSelectedListener letterListener;

    /**
     * The initial 10 is overwritten in initPaints with 16dp converted to pixels.
     */
    private int popupOffset = 10;

    private LetterSideBar.VisibilityCallback visibilityCallback;

    /**
     * Logical visibility kept apart from View visibility; show() uses it to ignore repeat calls.
     */
    private boolean visible = false;

    private boolean touching = false;

    public LetterSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 取消自动隐藏任务
     */
    private void cancelHide() {
        // Clearing the reference means a later cancelHide is a no-op and scheduleHide always posts
        // a new task.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    /**
     * 隐藏弹出提示
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化画笔和默认配置
     */
    private void initPaints() {
        setClickable(true);
        setEnabled(true);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(normalColor);
        normalPaint.setTextSize(DisplayUtils.spToPx(getContext(), textSize));
        normalPaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setTextSize(DisplayUtils.spToPx(getContext(), textSize));
        highlightPaint.setFakeBoldText(true);
        highlightPaint.setTextAlign(Paint.Align.CENTER);

        popupOffset = DisplayUtils.dpToPx(getContext(), 16f);
    }

    /**
     * 显示/更新弹窗
     */
    private void showPopup(String letter, int index) {
        // The popup and its TextView are built on first use and reused; passing false keeps the
        // popup from taking focus away from the bar during the gesture.
        if (popupWindow == null) {
            popupText = new TextView(getContext());
            popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            popupText.setTextColor(Color.WHITE);
            popupText.setTypeface(Typeface.create(StringLookup.get("", ""), Typeface.NORMAL));
            popupText.setBackgroundResource(R.drawable.bg_letter_popup);
            popupText.setGravity(Gravity.CENTER);

            popupWindow = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }

        popupText.setText(letter);
        // measure(0, 0) is an unspecified measure spec, giving the wrap-content size needed to
        // position the popup before it is shown.
        popupText.measure(0, 0);
        int popupWidth = popupText.getMeasuredWidth();
        int popupHeight = popupText.getMeasuredHeight();

        float itemHeight = (float) getHeight() / letters.size();
        int[] location = new int[2];
        getLocationOnScreen(location);

        // Centres the popup on the row: with the bar at screen y=200, 520px tall and 26 letters,
        // rows are 20px, so row 3's centre is 270 and a 40px popup gets top 250.
        int desiredY = (int) (location[1] + (index * itemHeight + itemHeight / 2f) - popupHeight / 2);
        int x;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // RTL 布局：显示在字母右侧
            x = location[0] + getWidth() + popupOffset;
        } else {
            // LTR 布局：显示在字母左侧
            x = location[0] - popupWidth - popupOffset;
        }

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, desiredY);
        } else {
            // Width and height of -1 tell update to keep the current size and only move the
            // window.
            popupWindow.update(x, desiredY, -1, -1);
        }
    }

    /**
     * 触发自动隐藏计时（手指抬起后调用）
     */
    public void scheduleHide() {
        // Cancelling first leaves at most one pending hide; nothing is scheduled while touching is
        // true.
        cancelHide();
        if (touching) return; // 用户还在触摸时不隐藏
        hideRunnable = () -> {
            // INVISIBLE keeps the bar's layout space; resetting visible lets the next show() take
            // effect.
            visible = false;
            setVisibility(View.INVISIBLE);
            if (visibilityCallback != null) {
                visibilityCallback.onVisibilityChanged(false);
            }
        };
        handler.postDelayed(hideRunnable, 1500); // 1.5秒后隐藏
    }

    /**
     * 选中对应字母
     */
    public void selectLetter(String letter) {
        if (TextUtils.isEmpty(letter)) return;
        // Matching uses equals, and unknown letters are ignored; this path neither notifies the
        // listener nor shows the popup.
        int idx = letters.indexOf(letter);
        if (idx >= 0) {
            selectedIndex = idx;
            invalidate();
        }
    }

    public void show() {
        // Because of this early return, calling show() while already visible leaves any pending
        // hide in place.
        if (visible) return;
        Logger.d(StringLookup.get("", ""));
        visible = true;
        setVisibility(VISIBLE);
        if (visibilityCallback != null) {
            visibilityCallback.onVisibilityChanged(true);
        }
        cancelHide();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letters == null || letters.isEmpty()) return;

        int width = getWidth();
        int height = getHeight();
        int count = letters.size();
        float itemHeight = height / (float) count;

        Paint.FontMetrics fm = normalPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        for (int i = 0; i < count; i++) {
            // Baseline that centres the text's top-to-bottom box in the row: with 20px rows,
            // fm.top -11 and fm.bottom 3, row 0 gets y=14, so the text spans 3 to 17.
            float y = i * itemHeight + (itemHeight + textHeight) / 2f - fm.bottom;
            float x = width / 2f;

            Paint p = (i == selectedIndex) ? highlightPaint : normalPaint;
            canvas.drawText((String) letters.get(i), x, y, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null || letters.isEmpty()) {
            return super.onTouchEvent(event);
        }

        // Touches above or below the bar clamp to the first or last row: with 520px and 26
        // letters, y=45 maps to 2 and y=600 maps to 30, which clamps to 25.
        int idx = (int) (event.getY() / ((float) getHeight() / letters.size()));
        if (idx < 0) idx = 0;
        if (idx >= letters.size()) idx = letters.size() - 1;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true; // 标记正在触摸
                // The listener fires only when the row changes, but the popup is repositioned on
                // every move.
                if (idx != selectedIndex) {
                    selectedIndex = idx;
                    invalidate();
                    if (letterListener != null) {
                        letterListener.onLetterSelected((String) letters.get(idx));
                    }
                }
                showPopup((String) letters.get(idx), idx);
                cancelHide(); // 按住时取消计时
                // Returning true on ACTION_DOWN claims the gesture, so the later MOVE and UP
                // events arrive here.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false; // 触摸结束
                // 抬手后启动计时隐藏
                scheduleHide();
                // The popup closes at once, while the bar itself disappears only after the delayed
                // hide.
                dismissPopup();
                return true;
        }
        return super.onTouchEvent(event);

    }

    public void setHighlightTextColor(int color) {
        highlightColor = color;
        highlightPaint.setColor(color);
        invalidate();
    }

    public void setLetters(List<String> ls) {
        letters.clear();
        // A null argument just empties the list; the letters are copied in, so later changes to
        // the caller's list are not seen.
        if (ls != null) letters.addAll(ls);
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalColor = color;
        normalPaint.setColor(color);
        invalidate();
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.letterListener = listener;
    }

    public void setOnVisibilityCallback(VisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    public void setTextSize(float size) {
        textSize = size;
        // Both paints are given the same size so highlighted and normal letters line up.
        normalPaint.setTextSize(DisplayUtils.spToPx(getContext(), textSize));
        highlightPaint.setTextSize(DisplayUtils.spToPx(getContext(), textSize));
        invalidate();
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(boolean visible);
    }
}
