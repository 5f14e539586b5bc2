package unnamed;

import android.content.pm.ActivityInfo;
import android.os.Build;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * The sort dialogs' options: for each sort type its radio button and its ascending/descending labels
 * ([type][0] ascending, [type][1] descending); the background player's orientations and picture-in-picture.
 */
public final class SortConfig {

    /** Videos (and video playlists): name, date, size, length, play count. */
    public static final int[][] orderLabels = {
            {R.string.sort_name_asc, R.string.sort_name_desc},
            {R.string.sort_date_asc, R.string.sort_date_desc},
            {R.string.sort_size_asc, R.string.sort_size_desc},
            {R.string.sort_length_asc, R.string.sort_length_desc},
            {R.string.sort_plays_asc, R.string.sort_plays_desc}};
    public static final int[][] SORT_TOAST_RES = orderLabels;
    public static final int[] sortButtonIds = {R.id.sort_by_name, R.id.sort_by_date, R.id.sort_by_size,
            R.id.sort_by_length, R.id.sort_by_play_count};
    public static final int[] RADIO_IDS = sortButtonIds;

    /** Folders: name, date modified, number of videos, play count. */
    public static final int[][] ORDER_LABELS = {
            {R.string.sort_name_asc, R.string.sort_name_desc},
            {R.string.sort_date_asc, R.string.sort_date_desc},
            {R.string.sort_count_asc, R.string.sort_count_desc},
            {R.string.sort_plays_asc, R.string.sort_plays_desc}};
    public static final int[] SORT_BUTTON_IDS = {R.id.sort_by_folder_name, R.id.sort_by_folder_modified,
            R.id.sort_by_folder_number, R.id.sort_by_folder_play_count};

    /** Music: name, date, size, length, play count. */
    public static final int[][] labels = orderLabels;
    public static final int[][] SORT_TITLES = orderLabels;
    public static final int[] buttonIds = {R.id.sort_by_music_name, R.id.sort_by_music_date, R.id.sort_by_music_size,
            R.id.sort_by_music_length, R.id.sort_by_music_play_count};
    public static final int[] SORT_IDS = buttonIds;

    /** Playlists: name, date modified. */
    public static final int[][] orderTexts = {
            {R.string.sort_name_asc, R.string.sort_name_desc},
            {R.string.sort_date_asc, R.string.sort_date_desc}};
    public static final int[] radioIds = {R.id.sort_by_playlist_name, R.id.sort_by_playlist_modified};
    public static final int[] typeRadioIds = radioIds;

    /** Background player orientation setting: automatic, landscape, portrait. */
    public static final int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_SENSOR,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT};

    /** Picture-in-picture exists from Android 8. */
    public static final boolean pipSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean pipPlayEnabled = pipSupported;

    private SortConfig() {
    }
}
