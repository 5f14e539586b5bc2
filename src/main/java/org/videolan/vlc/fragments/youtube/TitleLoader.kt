/*
 * Feeds region pairs from the ui state to TitleCollector; conflate skips stale states, and
 * distinctUntilChanged stops an unchanged pair from retitling or refreshing again.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class TitleLoader(private val fragment: TubeHomeFragment) {
    suspend fun load() {
        val uiState = fragment.viewModel.uiState
        val titleFlow = TitleFlow(uiState)
        val result = titleFlow.conflate().distinctUntilChanged()
        result.collect(TitleCollector(fragment))
    }
}
