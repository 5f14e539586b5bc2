/*
 * Collects drawable resource ids under short static names so the browser, downloader and
 * status-saver code refers to them through one holder. Each field holds the id from the generated
 * resource class rather than a drawable, so callers pass it to an image view or a resource lookup.
 * Some names keep the resource's own file name and others use camel case, so a search by resource
 * name finds the field.
 */
package unnamed;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Drawables of the browser, downloader and status-saver screens.
 */
public final class AppIcons {
    public static final int HISTORY = R.drawable.history;
    public static final int albumBadge = R.drawable.album_badge;
    public static final int albumIcon = R.drawable.album_icon;
    public static final int archiveIcon = R.drawable.archive_icon;
    public static final int b = R.drawable.b;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int docIcon = R.drawable.doc_icon;
    public static final int drawableIcon = R.drawable.drawable_icon;
    public static final int finishedBadge = R.drawable.finished_badge;
    public static final int finishedIcon = R.drawable.finished_icon;
    public static final int ic_action_bar_home = R.drawable.ic_action_bar_home;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_drive = R.drawable.ic_drive;
    public static final int ic_item_apk = R.drawable.ic_item_apk;
    public static final int ic_item_archive = R.drawable.ic_item_archive;
    public static final int ic_item_audio = R.drawable.ic_item_audio;
    public static final int ic_item_audio_mark = R.drawable.ic_item_audio_mark;
    public static final int ic_item_document = R.drawable.ic_item_document;
    public static final int ic_item_file = R.drawable.ic_item_file;
    public static final int ic_item_image = R.drawable.ic_item_image;
    public static final int ic_item_video = R.drawable.ic_item_video;
    public static final int ic_item_video_mark = R.drawable.ic_item_video_mark;
    /**
     * The numbered status icons run from 2 to 7, with no field for 0 or 1, so a lookup by a number
     * outside that range needs ic_status_default.
     */
    public static final int ic_status_2 = R.drawable.ic_status_2;
    public static final int ic_status_3 = R.drawable.ic_status_3;
    public static final int ic_status_4 = R.drawable.ic_status_4;
    public static final int ic_status_5 = R.drawable.ic_status_5;
    public static final int ic_status_6 = R.drawable.ic_status_6;
    public static final int ic_status_7 = R.drawable.ic_status_7;
    public static final int ic_status_default = R.drawable.ic_status_default;
    /**
     * The hidden and visible tab icons pair with the hidden and visible tab colors in AppColors.
     */
    public static final int ic_tab_hidden = R.drawable.ic_tab_hidden;
    public static final int ic_tab_visible = R.drawable.ic_tab_visible;
    public static final int ic_whatsapp = R.drawable.ic_whatsapp;
    public static final int ic_x = R.drawable.ic_x;
    public static final int l = R.drawable.l;
    public static final int normalBackground = R.drawable.normal_background;
    public static final int pendingIcon = R.drawable.pending_icon;
    public static final int selectedBackground = R.drawable.selected_background;

    /**
     * Private so the holder is only read, never instantiated.
     */
    private AppIcons() {
    }
}
