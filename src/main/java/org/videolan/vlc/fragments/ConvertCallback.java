/*
 * Starts a conversion once the Downloader reports it is ready, on behalf of whichever of three
 * menu listeners created this callback. Each constructor sets exactly one listener field and
 * leaves the other two null, and onReady picks its branch from that. In every branch, any existing
 * ConvertTask on the listener's fragment is released before a new one is built from the listener's
 * info.g(), info.h() and duration and then started.
 */
package org.videolan.vlc.fragments;

import unnamed.ConvertTask;
import unnamed.Downloader;

class ConvertCallback implements Downloader.ConversionListener {
    final MoreMenuClickListener listener;
    final BottomSheetClickListener sheetListener;
    final ItemMenuClickListener itemListener;

    ConvertCallback(MoreMenuClickListener clickListener) {
        listener = clickListener;
        sheetListener = null;
        itemListener = null;
    }

    ConvertCallback(BottomSheetClickListener clickListener) {
        listener = null;
        sheetListener = clickListener;
        itemListener = null;
    }

    ConvertCallback(ItemMenuClickListener clickListener) {
        listener = null;
        sheetListener = null;
        itemListener = clickListener;
    }

    /**
     * The field is assigned before start() is called, so the fragment's onPause, onResume and
     * onDestroy act on the new task from then on.
     */
    @Override
    public void onReady() {
        if (listener != null) {
            // The old task is released first, because the assignment below drops the only
            // reference this code keeps to it.
            if (listener.adapter.fragment.convertTask != null) {
                listener.adapter.fragment.convertTask.release();
            }
            listener.adapter.fragment.convertTask = new ConvertTask(listener.adapter.fragment, listener.info.g(), listener.info.h(), listener.info.getDuration());
            listener.adapter.fragment.convertTask.start();
        } else if (sheetListener != null) {
            if (sheetListener.fragment.convertTask != null) {
                sheetListener.fragment.convertTask.release();
            }
            sheetListener.fragment.convertTask = new ConvertTask(sheetListener.fragment,
                    sheetListener.info.g(),
                    sheetListener.info.h(),
                    sheetListener.info.getDuration());
            sheetListener.fragment.convertTask.start();
        } else {
            ConvertTask convertTask = itemListener.fragment.convertTask;
            if (convertTask != null) {
                convertTask.release();
            }
            itemListener.fragment.convertTask = new ConvertTask(itemListener.fragment, itemListener.info.g(), itemListener.info.h(), itemListener.info.getDuration());
            itemListener.fragment.convertTask.start();
        }
    }
}
