/*
 * An image view that never draws a BitmapDrawable whose bitmap is missing or recycled.
 * setImageDrawable remembers the bitmap drawable it was given, and onDraw checks that drawable
 * again before each frame, clearing the image instead of drawing it.
 */
package org.videolan.vlc.utils.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BitmapImageView extends AppCompatImageView {

    private BitmapDrawable drawable;

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects a non-null drawable.
     */
    private static boolean isBitmapUnusable(BitmapDrawable bmOrNull) {
        Bitmap bm = bmOrNull.getBitmap();
        return bm == null || bm.isRecycled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap can be recycled after it was set, so it is checked again on every draw, and
        // this frame is skipped.
        if (drawable != null && isBitmapUnusable(drawable)) {
            setImageDrawable(null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            this.drawable = (BitmapDrawable) drawable;
            if (isBitmapUnusable(this.drawable)) {
                // Reassigns the parameter too, so the superclass receives null instead of the
                // unusable drawable.
                drawable = this.drawable = null;
            }
        } else {
            // Other drawable types are not tracked and are drawn normally.
            this.drawable = null;
        }
        super.setImageDrawable(drawable);
    }
}
