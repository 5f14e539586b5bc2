package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** Stand-in for the Cast SDK's CastSeekBar: a seek bar over the cast media's position (in ms). */
public class CastSeekBar extends AppCompatSeekBar {
    public CastSeekBar(Context context) {
        super(context);
    }

    public CastSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxProgress() {
        return getMax();
    }
}
