/*
 * Gathers string resource ids as int constants, so other classes reach these strings through this
 * one holder.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * String resources of the error dialog, the storage summary and the download messages.
 */
public final class ReportTypes {
    public static final int STORAGE_SUMMARY = R.string.storage_summary;
    public static final int E = R.string.error_dialog_title;
    public static final int y = R.string.error_dialog_message;
    public static final int c = R.string.error_dialog_close;
    public static final int cancel = R.string.cancel;
    /**
     * Two separate resources; the caller picks which download-found text to show.
     */
    public static final int firstStyleText = R.string.download_found_first;
    public static final int defaultStyleText = R.string.download_found_default;
    public static final int file_too_large = R.string.file_too_large;
    public static final int download_finished = R.string.download_finished;

    private ReportTypes() {
    }
}
