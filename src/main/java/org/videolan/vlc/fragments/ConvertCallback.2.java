package org.videolan.vlc.fragments;

import unnamed.ConvertTask;
import unnamed.Downloader;

class ConvertCallback implements Downloader.ConversionListener {
   final BottomSheetClickListener listener;

   ConvertCallback(BottomSheetClickListener listener) {
      this.listener = listener;
   }

   @Override
   public void onReady() {
      if (listener.fragment.convertTask != null) {
         listener.fragment.convertTask.cancel();
      }
      listener.fragment.convertTask = new ConvertTask(listener.fragment,
                                                      listener.info.g(),
                                                      listener.info.f(),
                                                      listener.info.d());
      listener.fragment.convertTask.start();
   }
}
