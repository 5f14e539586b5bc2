package unnamed;

/** App-wide switches. Billing answers unpaid here, so premium stays false. */
public class AppConfig {
    /** A paid user (no ads, the premium player tips). */
    public static boolean premium = false;

    /** Shows the player's extra options (A-B repeat button, the menu's subtitle switch). */
    public static boolean extraOptionEnabled = true;

    /** Shows the settings row for the permission to draw over other apps. */
    public static boolean showPermissionOption = true;

    /** Sort dialog: for each order (name, date, size, duration) the labels of its ascending and descending choice. */
    public static final int[][] sortLabels = {
            {maxplayer.mediaplayer.videoplayer.R.string.video_sort_name_asc, maxplayer.mediaplayer.videoplayer.R.string.video_sort_name_desc},
            {maxplayer.mediaplayer.videoplayer.R.string.video_sort_date_asc, maxplayer.mediaplayer.videoplayer.R.string.video_sort_date_desc},
            {maxplayer.mediaplayer.videoplayer.R.string.video_sort_size_asc, maxplayer.mediaplayer.videoplayer.R.string.video_sort_size_desc},
            {maxplayer.mediaplayer.videoplayer.R.string.video_sort_duration_asc, maxplayer.mediaplayer.videoplayer.R.string.video_sort_duration_desc}};

    /** Sort dialog: the radio button of each order, in the same order. */
    public static final int[] sortRadioIds = {maxplayer.mediaplayer.videoplayer.R.id.a3t, maxplayer.mediaplayer.videoplayer.R.id.a3q,
            maxplayer.mediaplayer.videoplayer.R.id.a3v, maxplayer.mediaplayer.videoplayer.R.id.a3s};
}
