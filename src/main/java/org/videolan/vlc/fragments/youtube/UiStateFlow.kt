package org.videolan.vlc.fragments.youtube

import unnamed.PH
import unnamed.QH

internal class UiStateFlow(
    private val source: PH
) : PH {
    override suspend fun a(
        collector: QH
    ) {
        source.a(UiStateMapper(collector))
    }
}
