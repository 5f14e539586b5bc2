// Stand-in for cropme's CropLayout (com.takusemba.cropme, not served on Maven Central): shows a bitmap
// behind a centred frame of the given width:height ratio; the user drags and pinches the bitmap, and
// crop() cuts the part under the frame out of the bitmap with android.graphics.
package com.takusemba.cropme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CropLayout extends FrameLayout {
    private static final float FRAME_PERCENT = 0.8f;

    private final List<OnCropListener> listeners = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float frameRatio = 1f;
    private float lastX;
    private float lastY;

    public CropLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only FrameLayout, so none of cropme's cropme_ XML attributes are read here.
     * These are the frame width and height percents, max scale, background alpha, overlay shape
     * and border. The frame is always sized from 80% of the view and setFrameRatio, the shade is a
     * fixed 0x99 black, and the overlay is always a rectangle.
     */
    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom has no upper bound in this stub, whereas cropme limits it by its
                // cropme_max_scale attribute.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** Frame width divided by frame height. */
    public void setFrameRatio(float ratio) {
        if (ratio > 0) {
            frameRatio = ratio;
            fitBitmap();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitBitmap();
    }

    public void addOnCropListener(OnCropListener listener) {
        listeners.add(listener);
    }

    /** True when the bitmap does not cover the whole frame (nothing to crop then). */
    public boolean isOffFrame() {
        if (bitmap == null) return true;
        RectF shown = shownBitmapRect();
        RectF frame = frameRect();
        return !shown.contains(frame);
    }

    /** Cuts the frame's part out of the bitmap and hands it to the listeners. */
    public void crop() {
        try {
            if (bitmap == null) throw new IllegalStateException("no bitmap");
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF area = frameRect();
            inverse.mapRect(area);
            int left = Math.max(0, Math.round(area.left));
            int top = Math.max(0, Math.round(area.top));
            int right = Math.min(bitmap.getWidth(), Math.round(area.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
            if (right <= left || bottom <= top) throw new IllegalStateException("frame is off the bitmap");
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            for (OnCropListener listener : new ArrayList<>(listeners)) {
                listener.onSuccess(cropped);
            }
        } catch (Exception e) {
            for (OnCropListener listener : new ArrayList<>(listeners)) {
                listener.onFailure(e);
            }
        }
    }

    /** The frame: centred, FRAME_PERCENT of the view's width or height, of frameRatio. */
    private RectF frameRect() {
        float w = getWidth() * FRAME_PERCENT;
        float h = w / frameRatio;
        if (h > getHeight() * FRAME_PERCENT) {
            h = getHeight() * FRAME_PERCENT;
            w = h * frameRatio;
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    private RectF shownBitmapRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Scales the bitmap to just cover the frame, centred on it. */
    private void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        RectF frame = frameRect();
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f, frame.centerY() - bitmap.getHeight() * scale / 2f);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        RectF frame = frameRect();
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
