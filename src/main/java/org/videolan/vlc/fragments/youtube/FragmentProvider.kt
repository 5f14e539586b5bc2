package org.videolan.vlc.fragments.youtube

import androidx.fragment.app.Fragment
import unnamed.VK

class FragmentProvider(private val fragment: Fragment) : VK {
    override fun invoke(): Fragment = fragment
}
