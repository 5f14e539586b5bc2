package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * An action on one download that waits for a system screen's answer (the permission to delete its file).
 */
public class ActionMenu {
    private final Fragment fragment;
    private final DownloadInfo item;

    public ActionMenu(Fragment fragment, DownloadInfo item) {
        this.fragment = fragment;
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    /** Granted: the file is deleted. */
    public void handleResult(int resultCode, android.content.Intent data) {
        if (resultCode == Activity.RESULT_OK && fragment.getActivity() != null) {
            DownloadActions.deleteFile(fragment.getActivity(), item);
        }
    }
}
