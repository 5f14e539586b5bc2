package org.videolan.vlc.fragments.youtube

import unnamed.FlowOps

/**
 * Collects the events of the view model.
 */
class EventsCollector(
    private val fragment: TubeHomeFragment,
) {
    suspend fun collect() {
        val eventFlow = FlowOps.conflate(EventFlow(fragment.viewModel.events))
        eventFlow.collect(EventCollector(fragment))
    }
}
