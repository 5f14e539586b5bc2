/*
 * Passes the text field from the new-playlist dialog, with the paths captured by the picker
 * listener, to the fragment to create a playlist and add them.
 */
package org.videolan.vlc.fragments;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.DialogHelper;

class RenameCallback implements DialogHelper.TextInputListener {
    final PathPickerClickListener listener;

    RenameCallback(PathPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTextEntered(AppCompatEditText renameText) {
        listener.fragment.addToNewPlaylist(renameText, listener.paths);
    }
}
