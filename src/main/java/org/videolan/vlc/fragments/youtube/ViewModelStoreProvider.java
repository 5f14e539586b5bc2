/*
 * A zero-argument function that yields a ViewModelStore. Each invoke calls the wrapped provider,
 * casts its result to ViewModelStoreOwner and returns that owner's store, throwing if the store is
 * null. The fragment's view-model lazy calls it to find where the view model is kept.
 */
package org.videolan.vlc.fragments.youtube;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.StringLookup;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelStoreProvider extends Lambda implements Function0 {

    final Function0 provider;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) provider.invoke()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, StringLookup.decode("", ""));
        return viewModelStore;
    }

    public ViewModelStoreProvider(Function0 provider) {
        super(0);
        this.provider = provider;
    }
}
