/*
 * Dimension resource ids: two fixed integers and two taken from the app's R class for a dialog's
 * maximum width and margin.
 */
package unnamed;

public final class DimenIds {

    public static final int dimenResIdFirst = 2131165276;

    public static final int dimenResIdSecond = 2131165277;

    public static final int dialogMaxWidth = maxplayer.mediaplayer.videoplayer.R.dimen.rest_dialog_max_width;

    public static final int dialogMargin = maxplayer.mediaplayer.videoplayer.R.dimen.rest_dialog_margin;

}
