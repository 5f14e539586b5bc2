/*
 * These are resource ids, not colour values, and must be resolved through a Context. The dialog
 * background pair maps the enabled state to the dark colour and the default to the light one.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Colour ids of the status saver screens.
 */
public final class ColorIds {
    public static final int dark = R.color.status_dark;
    public static final int guide_message_alt = R.color.status_guide_message_alt;
    public static final int guide_title_alt = R.color.status_guide_title_alt;
    public static final int light = R.color.status_light;
    public static final int dialogBackgroundEnabled = R.color.rest_dialog_background_dark;
    public static final int dialogBackgroundDefault = R.color.rest_dialog_background_light;
}
