/*
 * Starts the fragment's long-running coroutines as children of the receiver scope, so they run
 * concurrently and all end when that scope is cancelled.
 */
package org.videolan.vlc.fragments.youtube

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchChildren(fragment: TubeHomeFragment) {
    launch { RefreshingLoadJob(fragment).run() }
    launch { ContentVisibilityLauncher(fragment).collect() }
    launch { ErrorStateLauncher(fragment).collect() }
    launch { UiStateCollector(fragment).collect() }
    launch { SecondaryFlagCollector(fragment).collect() }
    launch { EventsCollector(fragment).collect() }
    launch { TitleLoader(fragment).load() }
    launch {
        // conflate drops intermediate region lists while ItemsCollector is busy, and
        // distinctUntilChanged skips a list equal to the last delivered one.
        UiStateListFlow(fragment.viewModel.uiState).conflate().distinctUntilChanged()
            .collect(ItemsCollector(fragment))
    }
    launch {
        // Equality covers the whole pair, so a change only in the refreshing flag still reaches
        // CategoriesCollector.
        CategoryPairFlow(fragment.viewModel.uiState).distinctUntilChanged()
            .collect(CategoriesCollector(fragment))
    }
    launch { VideoSetLoadJob(fragment).run() }
    launch { VideoListLoadJob(fragment).run() }
    launch { UiStateObserver(fragment).collect() }
}
