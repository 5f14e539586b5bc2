package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Menus of the browser and downloader screens.
 */
public final class AppMenus {
    public static final int menu_history = R.menu.menu_history;

    private AppMenus() {
    }
}
