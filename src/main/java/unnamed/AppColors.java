/*
 * Gives color resource ids short static names so screens can reach them through one holder. Each
 * field is an id, not a color value, so it must be resolved through resources before it is
 * painted.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Colors of the browser, downloader and status-saver screens.
 */
public final class AppColors {
    public static final int normalText = R.color.browser_normal_text;
    public static final int selectedText = R.color.browser_selected_text;
    public static final int snackbar_background = R.color.browser_snackbar_background;
    public static final int system_bar = R.color.browser_system_bar;
    public static final int tab_bg_hidden = R.color.browser_tab_bg_hidden;
    public static final int tab_bg_visible = R.color.browser_tab_bg_visible;
    public static final int tab_title_hidden = R.color.browser_tab_title_hidden;
    public static final int tab_title_visible = R.color.browser_tab_title_visible;
    public static final int toast_color = R.color.browser_toast_color;

    /**
     * Private so the holder is never instantiated.
     */
    private AppColors() {
    }
}
