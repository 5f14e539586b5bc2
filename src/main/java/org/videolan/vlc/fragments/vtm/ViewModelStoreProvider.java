/*
 * Hands createViewModelLazy a ViewModelStore on demand. Each call invokes the wrapped function,
 * casts its result to ViewModelStoreOwner and returns that owner's store. VTMMusicListFragment
 * passes a FragmentProvider, so the store is the fragment's own.
 */
package org.videolan.vlc.fragments.vtm;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
   final Function0 provider;

   public ViewModelStoreProvider(Function0 provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final ViewModelStore invoke() {
      ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.provider.invoke()).getViewModelStore();
      return viewModelStore;
   }
}
