/*
 * A circular progress indicator that draws a full-circle track and, over it, an arc starting at
 * the top and sweeping clockwise in proportion to a progress value held within 0 to 100.
 * onSizeChanged computes the arc bounds as the largest centred square, inset so the stroke fits.
 * setProgress clamps its input and redraws only when the value changes.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.math.MathUtils;
import unnamed.StringLookup;

public final class ThemeCircleProgressView extends View {

    private final Paint trackPaint;
    private final Paint progressPaint;
    private final RectF arcBounds;
    private int progress;

    public ThemeCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize track paint (background circle)
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(dpToPx(3));
        trackPaint.setColor(Color.parseColor(StringLookup.get("", "")));

        // Initialize progress paint (progress arc)
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(dpToPx(3));
        progressPaint.setColor(Color.parseColor(StringLookup.get("", "")));

        // Initialize RectF bounds
        arcBounds = new RectF();
    }

    private final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public final int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw track (background circle)
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);

        // Draw progress arc
        float sweepAngle = (progress / 100f) * 360f;
        // Starts at -90°, the top, and sweeps clockwise; progress 25 gives 90°, ending at the
        // right side.
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Calculate bounds with padding for stroke width
        float size = Math.min(w, h);
        // The inset is half the stroke plus 1dp, because the stroke is centred on the path: with
        // w=100, h=60, a 9px stroke and 1dp=3px, padding is 7.5 and the bounds are 27.5, 7.5,
        // 72.5, 52.5.
        float padding = progressPaint.getStrokeWidth() / 2f + dpToPx(1);
        float left = (w - size) / 2f + padding;
        float top = (h - size) / 2f + padding;
        arcBounds.set(left, top, left + size - 2 * padding, top + size - 2 * padding);
    }

    public final void setProgress(int newProgress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0; the view redraws
        // only when the clamped value differs.
        int clamped = MathUtils.clamp(newProgress, 0, 100);
        if (clamped != progress) {
            progress = clamped;
            invalidate();
        }
    }
}
