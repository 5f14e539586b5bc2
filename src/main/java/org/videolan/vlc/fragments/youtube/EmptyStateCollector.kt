/*
 * Shows or hides the empty-state view for a Boolean input. True hides the refresh container, shows
 * the favorite-empty message and hides the retry button, and false restores the refresh container.
 */
package org.videolan.vlc.fragments.youtube

import android.view.View
import maxplayer.mediaplayer.videoplayer.R
import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.StringLookup

internal class EmptyStateCollector(
    private val fragment: TubeHomeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateEmptyState(value)
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        // Does nothing when the fragment is not alive.
        if (!fragment.isAlive()) return

        if (isEmpty) {
            Logger.log(StringLookup.resolve("", ""))
            fragment.swipeRefresh.visibility = View.INVISIBLE
            fragment.emptyHint.text = fragment.getString(R.string.tube_favorite_empty)
            // Retry stays hidden in this state, and only ErrorStateCollector makes it visible.
            fragment.retryButton.visibility = View.GONE
            fragment.emptyScrollView.visibility = View.VISIBLE
        } else {
            fragment.swipeRefresh.visibility = View.VISIBLE
            fragment.emptyScrollView.visibility = View.INVISIBLE
        }
    }
}
