package org.videolan.vlc.fragments;

import unnamed.ConvertTask;
import unnamed.Downloader;

class ConvertCallback implements Downloader.ConversionListener {
    final MoreMenuClickListener listener;

    ConvertCallback(MoreMenuClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onReady() {
        if (listener.adapter.fragment.convertTask != null) {
            listener.adapter.fragment.convertTask.release();
        }
        listener.adapter.fragment.convertTask = new ConvertTask(listener.adapter.fragment, listener.info.g(), listener.info.f(), listener.info.d());
        listener.adapter.fragment.convertTask.start();
    }
}
