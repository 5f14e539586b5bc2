/*
 * Collects layout resource ids under short static names so the browser, downloader and
 * status-saver screens inflate their views through one holder. Each field is the generated id of a
 * layout file, to be passed to an inflater or setContentView, and several fields keep the file's
 * own name unchanged.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Layouts of the browser, downloader and status-saver screens.
 */
public final class AppLayouts {
    /**
     * These two dialog layouts use upper-case names, unlike the other fields, but they hold
     * ordinary layout ids like the rest.
     */
    public static final int NO_SUPPORT_DIALOG = R.layout.no_support_dialog;
    public static final int YOUTUBE_RESTRICT_DIALOG = R.layout.youtube_restrict_dialog;
    public static final int activity_max_download = R.layout.activity_max_download;
    public static final int activity_max_help = R.layout.activity_max_help;
    public static final int activity_web_history = R.layout.activity_web_history;
    public static final int bottomSheetLayout = R.layout.bottom_sheet_layout;
    public static final int browser_tab = R.layout.browser_tab;
    public static final int download_snackbar = R.layout.download_snackbar;
    public static final int drawer_rename_view = R.layout.drawer_rename_view;
    public static final int fragment_download_list = R.layout.fragment_download_list;
    public static final int fragment_tab_list = R.layout.fragment_tab_list;
    public static final int g = R.layout.g;
    public static final int h = R.layout.h;
    public static final int httpAuthDialog = R.layout.http_auth_dialog;
    public static final int i = R.layout.i;
    public static final int itemLayout = R.layout.item_layout;
    public static final int item_tab = R.layout.item_tab;
    public static final int media_complete = R.layout.media_complete;
    public static final int media_found = R.layout.media_found;
    public static final int media_loading = R.layout.media_loading;
    public static final int n = R.layout.n;
    public static final int optionsLayout = R.layout.options_layout;
    public static final int permission_dialog = R.layout.permission_dialog;
    public static final int qualityItem = R.layout.quality_item;
    public static final int shareSheet = R.layout.share_sheet;
    public static final int videoLoadingProgress = R.layout.video_loading_progress;

    /**
     * Private so the holder is never instantiated; only its static ids are read.
     */
    private AppLayouts() {
    }
}
