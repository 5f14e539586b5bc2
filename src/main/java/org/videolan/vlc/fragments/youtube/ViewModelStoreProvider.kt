package org.videolan.vlc.fragments.youtube

import unnamed.SX0
import unnamed.TX0
import unnamed.VK

class ViewModelStoreProvider(private val provider: VK) : VK {
    override fun invoke(): SX0 {
        val owner = provider.invoke() as TX0
        return owner.viewModelStore
    }
}
