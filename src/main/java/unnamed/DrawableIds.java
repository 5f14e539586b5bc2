/*
 * Drawable resource ids kept as constants. There are four fixed integers, then ids from the app's
 * R class for status-screen background and icons and a dialog background. Only the R-based values
 * follow changes to the resource build.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

public final class DrawableIds {

    public static final int resIdFirst = 2130837505;

    public static final int resIdSecond = 2130837506;

    public static final int resIdThird = 2130837523;

    public static final int resIdFourth = 2130837524;

    public static final int backgroundDark = R.drawable.status_bg_dark;

    public static final int icDownload = R.drawable.status_ic_download;

    public static final int icHelp = R.drawable.status_ic_help;

    public static final int icSelect = R.drawable.status_ic_select;

    public static final int dialogBackground = R.drawable.rest_dialog_background;

}
