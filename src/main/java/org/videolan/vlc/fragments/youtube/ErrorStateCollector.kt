/*
 * Switches the fragment to its network-error view for true, and back to the refresh container for
 * false. ErrorStateLauncher drives it with the deduplicated flags from ErrorFlagFlow.
 */
package org.videolan.vlc.fragments.youtube

import android.view.View
import maxplayer.mediaplayer.videoplayer.R
import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.StringLookup

internal class ErrorStateCollector(
    private val fragment: TubeHomeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateErrorState(value)
    }

    private fun updateErrorState(isError: Boolean) {
        // Returns early if the fragment is no longer alive.
        if (!fragment.isAlive()) return

        if (isError) {
            // The logged text ends with the flag, which is always true in this branch.
            Logger.logError(StringLookup.resolve("", "") + isError)
            fragment.swipeRefresh.visibility = View.INVISIBLE
            fragment.retryButton.visibility = View.VISIBLE
            fragment.emptyHint.text = fragment.getString(R.string.tube_network_error)
            fragment.emptyScrollView.visibility = View.VISIBLE
            // Runs last, after the hint text and all visibilities are set.
            fragment.runUpdateEmptyLayout()
        } else {
            fragment.swipeRefresh.visibility = View.VISIBLE
            fragment.emptyScrollView.visibility = View.INVISIBLE
        }
    }
}
