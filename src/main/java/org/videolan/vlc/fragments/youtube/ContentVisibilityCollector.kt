/*
 * Receives Boolean values and switches the fragment's video list between two adapters. On true it
 * also shows the refresh container, hides the empty view and makes the list visible.
 * ContentVisibilityLauncher feeds it the deduplicated isLoading values of the view model's UI
 * state.
 */
package org.videolan.vlc.fragments.youtube

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.StringLookup

internal class ContentVisibilityCollector(
    private val fragment: TubeHomeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateContentVisibility(value)
    }

    private fun updateContentVisibility(isContentVisible: Boolean) {
        // Once the fragment reports it is not alive, all view changes are skipped, so a late
        // emission never touches its views.
        if (!fragment.isAlive()) return

        if (isContentVisible) {
            Logger.log(StringLookup.resolve("", ""))
            fragment.swipeRefresh.visibility = View.VISIBLE
            fragment.emptyScrollView.visibility = View.INVISIBLE

            // The adapter is reassigned only when it differs, so an unchanged list is not reset.
            if (fragment.videoList.adapter != fragment.itemDecoration) {
                fragment.videoList.adapter = fragment.itemDecoration
            }
            fragment.videoList.visibility = View.VISIBLE
        } else {
            // On false only the adapter changes, and all visibilities stay as they were.
            if (fragment.videoList.adapter != fragment.videoAdapter) {
                fragment.videoList.adapter = fragment.videoAdapter
            }
        }
    }
}
