/*
 * A cold Boolean flow that collects the source UiState flow anew on every collection and passes
 * each state's isLoading value on through LoadingStateMapper.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class LoadingStateFlow(
    private val source: Flow<UiState>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        source.collect(LoadingStateMapper(collector))
    }
}
