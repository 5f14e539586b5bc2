/*
 * Text view that reads its four compound drawables from its own styleable attributes, optionally
 * tints the start drawable, and sets them as relative compound drawables at their intrinsic size.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import maxplayer.mediaplayer.videoplayer.R;

public class VectorDrawableTextView extends AppCompatTextView {


    public VectorDrawableTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        applyDrawableAttributes(context, attrs);
    }
    void applyDrawableAttributes(Context context, AttributeSet attrs) {

        // A view built with null attrs gets no drawables.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableTextView);
            Drawable start = a.getDrawable(R.styleable.VectorDrawableTextView_drawableStart);
            Drawable end = a.getDrawable(R.styleable.VectorDrawableTextView_drawableEnd);
            Drawable bottom = a.getDrawable(R.styleable.VectorDrawableTextView_drawableBottom);
            Drawable top = a.getDrawable(R.styleable.VectorDrawableTextView_drawableTop);
            // When tintWhite is set, the start drawable is tinted white.
            boolean useDefaultColor = a.getBoolean(R.styleable.VectorDrawableTextView_tintWhite, false);
            if(start != null && useDefaultColor){
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                start.mutate();
                DrawableCompat.setTint(start, getResources().getColor(android.R.color.white));
            }
            // -1 marks an absent tintColor; it is applied after the white tint, so when both are
            // set tintColor wins.
            int color = a.getResourceId(R.styleable.VectorDrawableTextView_tintColor, -1);
            if(color != -1 && start != null){
                start.mutate();
                DrawableCompat.setTint(start, getResources().getColor(color));
            }
            // Arguments follow the API order of start, top, end, bottom; a null drawable leaves
            // that side empty.
            setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
            a.recycle();
        }
    }
}
