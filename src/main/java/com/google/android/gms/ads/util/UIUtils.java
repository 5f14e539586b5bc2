package com.google.android.gms.ads.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

public class UIUtils {

    /**
     * Takes the view out of its parent, so it can be added to another container.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Takes the view out of its parent and destroys the ad views it holds.
     */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        removeFromParent(view);
        if (view instanceof AdView) {
            ((AdView) view).destroy();
        } else if (view instanceof NativeAdView) {
            ((NativeAdView) view).destroy();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child instanceof AdView || child instanceof NativeAdView) {
                    release(child);
                }
            }
        }
    }
}
