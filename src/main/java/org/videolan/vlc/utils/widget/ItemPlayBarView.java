/*
 * Draws three bars whose heights follow a sine wave, each shifted by a third of a cycle. While
 * playing, a ValueAnimator sweeps phase from 0 to 1 every 900 ms, without end, and every update
 * redraws. Stopping cancels the animator and redraws at phase 0, so the bars freeze at fixed
 * heights. Detaching from the window stops it too.
 */
package org.videolan.vlc.utils.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars beside the song that is playing: they move while it plays and stand still while it is paused.
 */
public class ItemPlayBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public ItemPlayBarView(Context context) {
        this(context, null);
    }

    public ItemPlayBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public void startPlaying() {
        // Returns while an animator runs, so repeated calls never stack a second animator.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopPlaying() {
        if (animator != null) {
            animator.cancel();
            // Cleared so the next startPlaying builds a fresh animator.
            animator = null;
        }
        // At phase 0 the bars stand at 0.4, about 0.66 and about 0.14 of the height.
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so a detached view no longer redraws itself.
        stopPlaying();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The width is cut into five slots: bars fill slots 0, 2 and 4, so the third bar ends
        // exactly at the right edge.
        float barWidth = width / 5f;
        for (int i = 0; i < 3; i++) {
            double wave = Math.sin((phase + i / 3f) * 2 * Math.PI);
            // The height fraction swings between 0.1 and 0.7 of the view.
            float barHeight = height * (0.4f + 0.3f * (float) wave);
            float left = barWidth * (2 * i);
            canvas.drawRect(left, height - barHeight, left + barWidth, height, paint);
        }
    }
}
