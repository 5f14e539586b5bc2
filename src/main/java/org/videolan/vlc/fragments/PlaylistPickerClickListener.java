/*
 * Handles taps in the playlist picker. It first dismisses the fragment's picker dialog. A row
 * tagged with a String opens a name prompt for a new playlist, and a row tagged with an Integer
 * adds the media to an existing playlist.
 */
package org.videolan.vlc.fragments;

import android.view.View;

import java.util.List;

import unnamed.DialogHelper;

class PlaylistPickerClickListener implements View.OnClickListener {
    final VideoFolderSelectFragment fragment;
    final List items;

    PlaylistPickerClickListener(VideoFolderSelectFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        if (fragment.folderListDialog != null && fragment.folderListDialog.isShowing()) {
            fragment.folderListDialog.dismiss();
        }
        if (v.getTag() == null) return;

        if (v.getTag() instanceof String) {
            DialogHelper.showNameInput(fragment.getActivity(), true, new PlaylistNameInputListener(this));
            return;
        }

        if (v.getTag() instanceof Integer) {
            int targetIndex = ((Integer) v.getTag()).intValue();
            // The tag is one above the playlist index, so tag 3 selects getAllPlayLists() entry 2.
            fragment.addFolderVideosToPlaylist(targetIndex - 1, items);
        }
    }
}
