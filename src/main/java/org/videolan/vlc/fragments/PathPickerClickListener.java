/*
 * Handles a tap in the playlist picker: it closes the fragment's playlist dialog if showing, then
 * reads the tapped view's tag, opening a name dialog whose RenameCallback creates a new playlist
 * for a String tag, or adding the captured paths to an existing playlist for an Integer tag.
 */
package org.videolan.vlc.fragments;

import android.view.View;

import java.util.List;

import unnamed.DialogHelper;

class PathPickerClickListener implements View.OnClickListener {
    final VideoFileListFragmentBase fragment;
    final List paths;

    PathPickerClickListener(VideoFileListFragmentBase fragment, List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void onClick(View v) {
        if (fragment.playlistDialog != null && fragment.playlistDialog.isShowing()) {
            fragment.playlistDialog.dismiss();
        }
        if (v.getTag() != null) {
            if (v.getTag() instanceof String) {
                DialogHelper.showEditDialog(fragment.getActivity(), true, new RenameCallback(this));
            } else if (v.getTag() instanceof Integer) {
                // Tags are one-based, so a tag of 3 selects playlist index 2; views with no tag or
                // another tag type only close the dialog.
                int i = ((Integer) v.getTag()) - 1;
                fragment.addToPlaylist(i, paths);
            }
        }
    }
}
