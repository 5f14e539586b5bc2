package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.conflate

/**
 * Collects the events of the view model.
 */
class EventsCollector(
    private val fragment: TubeHomeFragment,
) {
    suspend fun collect() {
        val eventFlow = EventFlow(fragment.viewModel.events).conflate()
        eventFlow.collect(EventCollector(fragment))
    }
}
