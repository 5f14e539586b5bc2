package org.videolan.vlc.fragments.youtube

import unnamed.PH
import unnamed.QH

class UiStateListFlow(private val source: PH) : PH {
    override suspend fun a(collector: QH) {
        source.a(UiStateListCollector(collector))
    }
}
