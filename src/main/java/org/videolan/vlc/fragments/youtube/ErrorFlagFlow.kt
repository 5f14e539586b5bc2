package org.videolan.vlc.fragments.youtube

import unnamed.PH
import unnamed.QH

internal class ErrorFlagFlow(
    private val source: PH
) : PH {
    override suspend fun a(
        collector: QH
    ) {
        source.a(ErrorFlagMapper(collector))
    }
}
