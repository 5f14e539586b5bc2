package org.videolan.vlc.fragments.youtube;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    final View targetView;

    public AttachStateListener(View view) {
        targetView = view;
    }

    @Override
    public void onViewAttachedToWindow(View view2) {
        targetView.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(view2);
    }

    @Override
    public void onViewDetachedFromWindow(View view2) {
    }
}
