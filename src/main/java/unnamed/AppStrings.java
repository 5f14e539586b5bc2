/*
 * Collects string resource ids under short static names so the browser, downloader and
 * status-saver code reaches its texts through one holder. Each field is the id of a string
 * resource, not the text, so it must be resolved with getString or handed to a view or toast that
 * accepts ids. Because the ids live here, a screen's wording changes by editing the string
 * resource alone, with no change to the code that shows it.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Strings of the browser, downloader and status-saver screens.
 */
public final class AppStrings {
    public static final int APP_NAME = R.string.app_name;
    public static final int SUPPORT_TEXT = R.string.SUPPORT_TEXT;
    /**
     * The yes, no and cancel labels have their own ids, separate from the plain cancel field
     * further down, so changing one text leaves the other as it is.
     */
    public static final int actionCancel = R.string.actionCancel;
    public static final int actionNo = R.string.actionNo;
    public static final int actionYes = R.string.actionYes;
    public static final int action_label = R.string.action_label;
    public static final int action_label_alt = R.string.action_label_alt;
    public static final int browser_help = R.string.browser_help;
    public static final int browser_location = R.string.browser_location;
    public static final int browser_no_downloads = R.string.browser_no_downloads;
    public static final int browser_share = R.string.browser_share;
    public static final int authRequestMessage = R.string.authRequestMessage;
    /**
     * blankPageTitle and blank_page_title point at two distinct resources, so editing the text of
     * one does not change the other.
     */
    public static final int blankPageTitle = R.string.blankPageTitle;
    public static final int blank_page_title = R.string.blank_page_title;
    public static final int cancel = R.string.cancel;
    public static final int clear = R.string.clear;
    public static final int clear_history_message = R.string.clear_history_message;
    public static final int clear_history_title = R.string.clear_history_title;
    public static final int default_title = R.string.default_title;
    public static final int delete = R.string.delete;
    public static final int deleteTitle = R.string.deleteTitle;
    public static final int f = R.string.f;
    public static final int fileMissing = R.string.fileMissing;
    public static final int file_in_use = R.string.file_in_use;
    public static final int formResubmitMessage = R.string.formResubmitMessage;
    public static final int formResubmitTitle = R.string.formResubmitTitle;
    public static final int help_step = R.string.help_step;
    public static final int i = R.string.i;
    public static final int loading = R.string.loading;
    public static final int qualityLabel = R.string.qualityLabel;
    public static final int rate_file_title = R.string.rate_file_title;
    public static final int removedToast = R.string.removedToast;
    public static final int rename = R.string.rename;
    public static final int renameHint = R.string.renameHint;
    public static final int renameTitle = R.string.renameTitle;
    public static final int selected_count = R.string.selected_count;
    public static final int signIn = R.string.signIn;
    public static final int snackbar_error = R.string.snackbar_error;
    public static final int snackbar_message = R.string.snackbar_message;
    public static final int suggestion_prefix = R.string.suggestion_prefix;
    public static final int t = R.string.t;
    public static final int tab_downloads = R.string.tab_downloads;
    public static final int tab_records = R.string.tab_records;
    public static final int unknownSize = R.string.unknownSize;
    public static final int untitledPage = R.string.untitledPage;
    public static final int v = R.string.v;
    public static final int x = R.string.x;
    public static final int y = R.string.y;
    public static final int z = R.string.z;

    /**
     * Private so the holder is never instantiated; callers only read its ids.
     */
    private AppStrings() {
    }
}
