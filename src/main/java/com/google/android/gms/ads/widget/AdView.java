/*
 * Links the refresh helper's timer to window attachment: it starts on attach and stops on detach,
 * and swapping helpers stops the old one first.
 */
package com.google.android.gms.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.ad.banner.AutoRefreshHelper;

/**
 * Frame of a native banner; while it is attached to a window its refresh helper runs.
 */
public class AdView extends FrameLayout {

    private AutoRefreshHelper autoRefreshHelper;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRefreshHelper(AutoRefreshHelper helper) {
        // Stopping the old helper keeps two timers from posting refreshes for the same frame.
        // Passing null just stops the current one.
        if (autoRefreshHelper != null) {
            autoRefreshHelper.stop();
        }
        autoRefreshHelper = helper;
        // A new helper starts now only if the frame is already attached, and otherwise
        // onAttachedToWindow starts it.
        if (helper != null && isAttachedToWindow()) {
            helper.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefreshHelper != null) {
            autoRefreshHelper.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoRefreshHelper != null) {
            autoRefreshHelper.stop();
        }
    }
}
