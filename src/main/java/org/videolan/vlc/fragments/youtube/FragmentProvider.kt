/*
 * Function object that returns the fragment given at construction on every call.
 */
package org.videolan.vlc.fragments.youtube

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
