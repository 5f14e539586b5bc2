/*
 * Clips the image view's drawing to a rounded rectangle of the view's size. The radius is 6 dp,
 * turned into pixels once in the constructor. The clip path is rebuilt on each size change, and
 * onDraw clips, draws the image, then restores the canvas.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view drawn with rounded corners (covers and thumbnails). */
public class RoundImageView extends AppCompatImageView {

    private static final float RADIUS_DP = 6f;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On a density of 3 the radius is 18 pixels.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first, or the old rectangle would stay in the path beside the new one.
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restores to the saved count, so the clip does not outlast this draw.
        canvas.restoreToCount(save);
    }
}
