/*
 * A SeekBar that prepares a fill paint and 2dp tick dimensions at construction and turns on
 * drawing. Its onDraw delegates entirely to SeekBar, so it renders as a standard SeekBar.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import unnamed.StringLookup;

public class SpeedTickSeekBar extends SeekBar {

    private static final String speedTickKey = StringLookup.get("", "");

    private float[] tickPositions = {0.25f, 0.5f, 0.75f}; // tick positions (0-1 range)
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedTick = -1;
    private float touchOffset = 0; // 触摸偏移量

    private float tickWidth;
    private float tickHeight;

    public SpeedTickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTickPaint();
    }

    /**
     * dp转px
     */
    private float dpToPx(float dp) {
        // Scales by screen density, e.g. 2dp at density 3 gives 6px.
        return dp * getResources().getDisplayMetrics().density;
    }
    private void initTickPaint() {
        tickPaint.setStyle(Paint.Style.FILL);
        tickWidth = dpToPx(2);
        tickHeight = dpToPx(2);
        setWillNotDraw(false); // 确保 View 的 onDraw 会被调用
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
