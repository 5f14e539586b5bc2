package org.videolan.vlc.fragments.youtube

import android.view.View
import unnamed.wX0

class ViewAttachListener(private val target: View) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        target.removeOnAttachStateChangeListener(this)
        wX0.l0(view)
    }

    override fun onViewDetachedFromWindow(view: View) {
    }
}
