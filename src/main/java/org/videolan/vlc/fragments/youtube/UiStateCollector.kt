/*
 * Holds two jobs that collect the fragment's view model ui state, plus the renderer for the first
 * job. UiStateCollector passes UiStateFlow's triples of videos, page and loading flag through
 * distinctUntilChanged into UiStateRenderer. UiStateObserver conflates LoadingFlow's values,
 * removes repeats and hands them to EmptyStateCollector.
 */
package org.videolan.vlc.fragments.youtube

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeVideoItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import unnamed.Logger
import unnamed.StringLookup

/** Shows the videos of the shared ui state. */
internal class UiStateCollector(
    private val fragment: TubeHomeFragment
) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val mapped = UiStateFlow(uiState)
        val collector = UiStateRenderer(fragment)
        mapped.distinctUntilChanged().collect(collector)
    }
}

/** Collects the favourites-empty flag of the shared ui state. */
internal class UiStateObserver(private val fragment: TubeHomeFragment) {
    suspend fun collect() {
        val uiState = fragment.viewModel.uiState
        val loadingFlow = LoadingFlow(uiState)
        val result = loadingFlow.conflate().distinctUntilChanged()
        result.collect(EmptyStateCollector(fragment))
    }
}

internal class UiStateRenderer(
    private val fragment: TubeHomeFragment
) : FlowCollector<Triple<List<TubeVideoItem>?, Int, Boolean>> {
    override suspend fun emit(value: Triple<List<TubeVideoItem>?, Int, Boolean>) {
        updateState(value)
    }

    private suspend fun updateState(state: Triple<List<TubeVideoItem>?, Int, Boolean>) {
        val videos = state.first
        val page = state.second
        val isLoading = state.third
        if (!fragment.isAlive()) return
        if (videos == null) return
        Logger.debug(
            StringLookup.decode("", "") + videos.size +
                StringLookup.decode("", "") + page +
                StringLookup.decode("", "") + fragment.getUseDefaultTheme() +
                StringLookup.decode("", "") + isLoading
        )
        // pendingLoadMore still holds the previous emission's loading flag, so a true followed by
        // a false marks a finished load and sets showing favourites.
        if (fragment.isPendingLoadMore() && !isLoading) {
            fragment.setShowingFavorites(true)
        }
        fragment.showVideos(videos, page)
        // Set after the check so that the next emission compares against this one; states with
        // null videos return early and leave the flag unchanged.
        fragment.setPendingLoadMore(isLoading)
    }
}
