/*
 * Requests insets for a view once, when it is first attached to a window. On attach it unregisters
 * itself from targetView and then asks the attached view to dispatch window insets again.
 */
package org.videolan.vlc.fragments.youtube;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    final View targetView;

    public AttachStateListener(View view) {
        targetView = view;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        targetView.removeOnAttachStateChangeListener(this);
        ViewCompat.requestApplyInsets(view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
