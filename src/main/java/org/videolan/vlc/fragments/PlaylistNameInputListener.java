/*
 * Receives the text typed into the new-playlist name prompt and passes it, with the picker's media
 * list, to the fragment's createPlaylistWith.
 */
package org.videolan.vlc.fragments;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.DialogHelper;

class PlaylistNameInputListener implements DialogHelper.InputCallback {
    final PlaylistPickerClickListener picker;

    PlaylistNameInputListener(PlaylistPickerClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onInput(AppCompatEditText input) {
        picker.fragment.createPlaylistWith(input, picker.items);
    }
}
