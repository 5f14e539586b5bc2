/*
 * Names text-style resources; the tab fields reuse the same two styles as normalText and
 * selectedText, so editing either style changes both uses.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Text styles of the browser and downloader screens.
 */
public final class AppStyles {
    public static final int normalText = R.style.browser_normal_text;
    public static final int selectedText = R.style.browser_selected_text;
    public static final int tab_text_normal = R.style.browser_normal_text;
    public static final int tab_text_selected = R.style.browser_selected_text;
}
