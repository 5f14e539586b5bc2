package org.videolan.vlc.fragments.vtm;

import unnamed.KX;
import unnamed.SX0;
import unnamed.TX0;
import unnamed.VK;

public final class ViewModelStoreProvider extends KX implements VK {
   final VK provider;

   public ViewModelStoreProvider(VK provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final SX0 invoke() {
      SX0 viewModelStore = ((TX0) this.provider.invoke()).getViewModelStore();
      return viewModelStore;
   }
}
