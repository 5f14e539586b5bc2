/*
 * A zero-argument Kotlin function that returns the fragment given to its constructor on every
 * call. ViewModelStoreProvider uses it as its source of a ViewModelStoreOwner.
 */
package org.videolan.vlc.fragments.youtube;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
public final class ParentFragmentProvider extends Lambda implements Function0 {

    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return fragment;
    }

    public ParentFragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
