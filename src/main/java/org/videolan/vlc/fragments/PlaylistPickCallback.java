/*
 * Passes the text field from the create-playlist name dialog, together with the picker's held
 * items, to the fragment's createPlaylist, which ignores an empty name.
 */
package org.videolan.vlc.fragments;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.DialogHelper;

class PlaylistPickCallback implements DialogHelper.NameInputListener {
    final PlaylistClickListener listener;

    PlaylistPickCallback(PlaylistClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onNameEntered(AppCompatEditText editText) {
        listener.fragment.createPlaylist(editText, listener.items);
    }
}
