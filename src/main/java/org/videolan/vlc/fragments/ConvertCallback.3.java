package org.videolan.vlc.fragments;

import unnamed.ConvertTask;
import unnamed.Downloader;

class ConvertCallback implements Downloader.ConversionListener {
    final ItemMenuClickListener listener;

    ConvertCallback(ItemMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConverted() {
        ConvertTask convertTask = listener.fragment.convertTask;
        if (convertTask != null) {
            convertTask.cancel();
        }
        listener.fragment.convertTask = new ConvertTask(listener.fragment, listener.info.g(), listener.info.f(), listener.info.d());
        listener.fragment.convertTask.start();
    }
}
