/*
 * Applies one alpha value, read from a layout attribute, to each compound drawable of a text view.
 * The constructor reads the attribute and applies it to whatever drawables already exist. After
 * that, each overridden compound-drawable setter calls the superclass first and then reapplies the
 * alpha, so replacement drawables get the same transparency. Drawables are mutated before their
 * alpha changes, so other users of the same drawable resource keep their own opacity.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import maxplayer.mediaplayer.videoplayer.R;

public class AlphaDrawableTextView extends AppCompatTextView {
    /**
     * Opacity from 0 to 1. While it equals 1, the setters leave drawables untouched.
     */
    private float alpha = 1.0f;

    public AlphaDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @SuppressLint("RestrictedApi")
    private void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes there is nothing to read, and the field keeps whatever value it
        // holds.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphaDrawableTextView);
        // Index 0 is the first attribute of the styleable. The default of 1 keeps drawables fully
        // opaque.
        alpha = a.getFloat(0, 1);
        a.recycle();

        // Setters called while the superclass constructor runs still see the field at 0, because
        // field initializers have not run yet. This call reapplies the value actually read.
        applyAlpha();
    }

    private void applyAlpha() {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // The value is scaled to the 0–255 range. For example, alpha 0.5 gives (int)
                    // 127.5 = 127.
                    drawable.mutate().setAlpha((int) (alpha * 0xff));
                }
            }
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);

        // At full opacity the drawables are neither mutated nor changed.
        if (alpha != 1.0f) {
            applyAlpha();
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top,
                                             Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);

        if (alpha != 1.0f) {
            applyAlpha();
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top,
                                                                int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);

        if (alpha != 1.0f) {
            applyAlpha();
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top,
                                                                Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);

        if (alpha != 1.0f) {
            applyAlpha();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        if (alpha != 1.0f) {
            applyAlpha();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        if (alpha != 1.0f) {
            applyAlpha();
        }
    }
}
