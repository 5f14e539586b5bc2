/*
 * Reacts to each view-model event on the fragment: a ShowError shows a toast with its message
 * resource, unless fragment.isAlive is false.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles events emitted by the view model.
 */
class EventCollector(private val fragment: TubeHomeFragment) : FlowCollector<YouTubeEvent> {
    override suspend fun emit(value: YouTubeEvent) {
        if (!fragment.isAlive) return
        when (value) {
            is YouTubeEvent.ShowError -> {
                fragment.runShowToast(value.messageRes)
            }
        }
    }
}
