/*
 * Applies each favourite id set: it stops the refresh indicator, replaces fragment.favoriteIds,
 * and shows the current videos again so they reflect the new set.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Logger
import unnamed.StringLookup

internal class VideoSetCollector(
    private val fragment: TubeHomeFragment
) : FlowCollector<HashSet<String>> {

    override suspend fun emit(value: HashSet<String>) {
        updateVideos(value)
    }

    private suspend fun updateVideos(videoIds: HashSet<String>) {
        if (!fragment.isAlive()) return
        fragment.swipeRefresh.isRefreshing = false
        fragment.favoriteIds.clear()
        fragment.favoriteIds.addAll(videoIds)
        Logger.debug(StringLookup.decode("", "") + fragment.favoriteIds.size)
        val category = fragment.category
        // Category id -2 keeps the new ids but skips the re-render.
        if (category != null && category.id == -2) return
        // Reads the state's current value, not the emitted one; null videos skip showing.
        val state = fragment.getViewModelFrom().uiState.value
        val videos = state.videos ?: return
        fragment.showVideos(videos, state.visibleCount)
    }
}
