/*
 * Exposes a UiState flow as a flow of its regions lists, collecting the source through
 * UiStateListCollector each time.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

class UiStateListFlow(private val source: Flow<UiState>) : Flow<List<Any>> {
    override suspend fun collect(collector: FlowCollector<List<Any>>) {
        source.collect(UiStateListCollector(collector))
    }
}
