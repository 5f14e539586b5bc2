/*
 * One-shot attach listener: on attach it unregisters itself from target and requests insets for
 * the attached view. Detach does nothing.
 */
package org.videolan.vlc.fragments.youtube

import android.view.View
import androidx.core.view.ViewCompat

class ViewAttachListener(private val target: View) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        target.removeOnAttachStateChangeListener(this)
        ViewCompat.requestApplyInsets(view)
    }

    override fun onViewDetachedFromWindow(view: View) {
    }
}
