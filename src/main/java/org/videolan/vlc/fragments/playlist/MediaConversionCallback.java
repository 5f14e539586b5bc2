/*
 * Turns a downloader's ready signal into a running conversion. On each ready signal it releases
 * the previous task on the fragment, builds a ConvertTask from the clicked item's g(), h() and
 * duration values, stores it and starts it.
 */
package org.videolan.vlc.fragments.playlist;

import unnamed.Downloader;
import unnamed.ConvertTask;

class MediaConversionCallback implements Downloader.ConversionListener {
   final PlaylistMenuClickListener listener;

   MediaConversionCallback(PlaylistMenuClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onReady() {
      // Cancel any conversion still running before starting a new one
      if (listener.fragment.lifecycleController != null) {
         listener.fragment.lifecycleController.release();
      }
      // The task is stored in the fragment's lifecycleController field so that the next onReady
      // call can find it and release it before replacing it.
      listener.fragment.lifecycleController = new ConvertTask(listener.fragment, listener.info.g(), listener.info.h(), listener.info.getDuration());
      listener.fragment.lifecycleController.start();
   }
}
