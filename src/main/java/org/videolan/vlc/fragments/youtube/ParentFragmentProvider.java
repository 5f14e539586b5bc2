package org.videolan.vlc.fragments.youtube;

import androidx.fragment.app.Fragment;

import unnamed.Function0;
import unnamed.Lambda;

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
