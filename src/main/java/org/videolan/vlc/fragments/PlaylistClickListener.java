/*
 * Handles a tap on a row of the add-to-playlist picker. The picker dialog is closed first, and the
 * row's tag then decides between opening a name dialog for a new playlist and adding the held
 * items to an existing one.
 */
package org.videolan.vlc.fragments;

import android.view.View;

import java.util.List;

import unnamed.DialogHelper;

class PlaylistClickListener implements View.OnClickListener {
    final SearchFragment fragment;
    final List items;

    PlaylistClickListener(SearchFragment searchFragment, List list) {
        fragment = searchFragment;
        items = list;
    }

    @Override
    public void onClick(View v) {
        if (fragment.addToPlaylistDialog != null && fragment.addToPlaylistDialog.isShowing()) {
            fragment.addToPlaylistDialog.dismiss();
        }

        if (v.getTag() == null) {
            return;
        }

        // a String tag is the "new playlist" row, an Integer tag an existing playlist
        if (v.getTag() instanceof String) {
            DialogHelper.showCreatePlaylist(fragment.getActivity(), true, new PlaylistPickCallback(this));
        } else if (v.getTag() instanceof Integer) {
            Integer idx = (Integer) v.getTag();
            // The tag is offset by one from the manager's playlist index, so a tag of 3 targets
            // getAllPlayLists().get(2).
            fragment.addToPlaylistAt(idx - 1, items);
        }
    }
}
