package org.videolan.vlc.fragments.vtm;

import androidx.fragment.app.Fragment;

import unnamed.KX;
import unnamed.VK;

public final class FragmentProvider extends KX implements VK {
   final Fragment fragment;

   public FragmentProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Fragment invoke() {
      return this.fragment;
   }
}
