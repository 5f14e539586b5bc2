/*
 * Draws rings that grow out of the view's centre. While running, addWave reposts itself every
 * speed ms and stores a start time for each new ring. onDraw turns each ring's age into a fraction
 * of duration; from that fraction it grows the radius and fades the alpha, both linearly, and
 * drops finished rings. It asks for another frame every 16 ms while running or while rings remain.
 * stop clears every ring, so drawing ends at once.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple marking a new video: circles grow from the initial to the maximum radius over the duration while fading
 * out; a new circle starts every speed milliseconds until stop().
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> waveStarts = new ArrayList<>();
    private float initialRadius;
    private float maxRadius;
    private long duration = 2000L;
    private int speed = 500;
    private int maxAlpha = 255;
    private boolean running;
    private long lastStart;

    private final Runnable addWave = new Runnable() {
        @Override
        public void run() {
            if (running) {
                long now = System.currentTimeMillis();
                // start sets lastStart to 0, so the first run adds a ring at once; later runs add
                // one only after speed ms have passed.
                if (now - lastStart >= speed) {
                    waveStarts.add(now);
                    lastStart = now;
                }
                invalidate();
                // Reposting here, not in start, keeps the loop going until running turns false.
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float radius) {
        maxRadius = radius;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxAlpha(int alpha) {
        maxAlpha = alpha;
    }

    public void start() {
        if (!running) {
            running = true;
            lastStart = 0;
            addWave.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(addWave);
        waveStarts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        // A maxRadius of 0 or less means half the smaller side; a 200 by 100 view with initial
        // radius 10 gets a range of 40.
        float radiusRange = (maxRadius > 0 ? maxRadius : Math.min(getWidth(), getHeight()) / 2f) - initialRadius;
        Iterator<Long> iterator = waveStarts.iterator();
        while (iterator.hasNext()) {
            // With duration 2000 and a ring 500 ms old, the fraction is 0.25: alpha 191 of 255,
            // radius 20 in the example above.
            float fraction = (now - iterator.next()) / (float) duration;
            if (fraction >= 1f) {
                // Removing through the iterator lets finished rings leave the list during the
                // loop.
                iterator.remove();
                continue;
            }
            paint.setAlpha((int) (maxAlpha * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, initialRadius + radiusRange * fraction, paint);
        }
        // Keeps redrawing only while rings can still change, so an idle view posts no frames.
        if (running || !waveStarts.isEmpty()) {
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop and drops the rings when the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }
}
