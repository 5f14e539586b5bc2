/*
 * Gives the status saver screens' string resource ids short names, so those screens can refer to
 * their texts through this one class. Each field only copies an R.string id and holds no text
 * itself. The class has no methods and no state beyond these constants.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * String ids of the status saver screens.
 */
public final class StringIds {
    /**
     * Each field holds the same int as the R.string id it copies, so either one can be passed to
     * getString or setText.
     */
    public static final int cancel = R.string.status_cancel;
    public static final int grantPermission = R.string.status_grant_permission;
    public static final int openSettings = R.string.status_open_settings;
    public static final int permissionDeniedMessage = R.string.status_permission_denied_message;
    public static final int permissionDeniedTitle = R.string.status_permission_denied_title;
    public static final int storagePermissionRationale = R.string.status_storage_rationale;
    public static final int storagePermissionTitle = R.string.status_storage_title;
    public static final int guide_message = R.string.status_guide_message;
    public static final int help = R.string.status_help;
    public static final int save = R.string.status_save;
    public static final int savedSuccess = R.string.status_saved;
    public static final int select = R.string.status_select;
    public static final int selectedCount = R.string.status_selected_count;
    public static final int title = R.string.status_saver_title;
    public static final int videoPlaybackError = R.string.status_video_error;
    public static final int videoSaved = R.string.status_video_saved;
    public static final int wrongFolder = R.string.status_wrong_folder;
}
