package org.videolan.vlc.fragments.youtube;

import android.view.View;

import unnamed.ViewCompat;

// Requests insets once the view is attached, then stops listening.
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    final View view;

    public AttachStateListener(View view) {
        this.view = view;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        view.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
