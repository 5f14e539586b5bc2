/*
 * Maps ui states to their loading flag lazily: each collect wraps the downstream collector in
 * LoadingFlagCollector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class LoadingFlagMapper(
    private val upstream: Flow<UiState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LoadingFlagCollector(collector))
    }
}
