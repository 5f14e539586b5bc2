/*
 * Mirrors a loading flag onto the fragment's swipe refresh indicator, and ignores values that
 * arrive while fragment.isAlive() returns false.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshingCollector(
    private val fragment: TubeHomeFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateRefreshing(value)
    }

    private suspend fun updateRefreshing(isRefreshing: Boolean) {
        if (!fragment.isAlive()) return
        fragment.swipeRefresh.isRefreshing = isRefreshing
    }
}
