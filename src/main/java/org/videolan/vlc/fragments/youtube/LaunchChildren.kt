package org.videolan.vlc.fragments.youtube

import unnamed.Qd
import unnamed.UH
import unnamed.eo

internal suspend fun org.videolan.vlc.fragments.youtube.LaunchChildren(fragment: TubeHomeFragment) {
    Qd.d(this, RefreshingLoadJob(fragment))
    Qd.d(this, ContentVisibilityLauncher(fragment))
    Qd.d(this, ErrorStateLauncher(fragment))
    Qd.d(this, UiStateCollector(fragment))
    Qd.d(this, SecondaryFlagCollector(fragment))
    Qd.d(this, EventsCollector(fragment))
    Qd.d(this, TitleLoader(fragment))
    Qd.d(this) {
        UH.m(UH.r(UiStateListFlow(fragment.viewModel.uiState)))
            .a(ItemsCollector(fragment))
    }
    Qd.d(this) {
        UH.m(CategoryPairFlow(fragment.viewModel.uiState))
            .a(CategoriesCollector(fragment))
    }
    Qd.d(this, VideoSetLoadJob(fragment))
    Qd.d(this, VideoListLoadJob(fragment))
    Qd.d(this, UiStateObserver(fragment))
}
