/*
 * Wraps an event flow so that each collection forwards every source event, unchanged, through an
 * EventMapper to the given collector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EventFlow(
    private val source: Flow<YouTubeEvent>,
) : Flow<YouTubeEvent> {
    override suspend fun collect(collector: FlowCollector<YouTubeEvent>) {
        source.collect(EventMapper(collector))
    }
}
