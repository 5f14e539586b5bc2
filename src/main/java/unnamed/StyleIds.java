package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Theme ids of the status saver screens.
 */
public final class StyleIds {
    public static final int dark = R.style.AppTheme_Dark;
    public static final int light = R.style.AppTheme_Light;
}
