/*
 * Forwards each event unchanged to the wrapped collector; EventFlow places it between the source
 * and the downstream collector.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector

internal class EventMapper(
    private val collector: FlowCollector<YouTubeEvent>,
) : FlowCollector<YouTubeEvent> {
    override suspend fun emit(value: YouTubeEvent) {
        collector.emit(value)
    }
}
