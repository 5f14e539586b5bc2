/*
 * Maps the ui state flow to pairs of region code and regionSelected flag, using a TitleMapper
 * created for each collection.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class TitleFlow(
    private val source: Flow<UiState>,
) : Flow<Pair<String?, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<String?, Boolean>>) {
        source.collect(TitleMapper(collector))
    }
}
