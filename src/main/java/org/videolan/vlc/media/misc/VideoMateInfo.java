/*
 * Holds a media item's path, width, height, title and hasVideoAudio flag, all public and mutable.
 */
package org.videolan.vlc.media.misc;

import java.io.Serializable;

import unnamed.StringLookup;

public class VideoMateInfo implements Serializable {

    public boolean hasVideoAudio;
    public int height;
    public String path;
    public String videoTrackTitle;
    public int width;

    @Override
    public String toString() {
        // Joins the fields with StringLookup pieces; path and title each get a closing quote.
        return StringLookup.lookup("", "") + path + "'" + StringLookup.lookup("", "")
                + width + StringLookup.lookup("", "") + height + StringLookup.lookup("", "")
                + hasVideoAudio + StringLookup.lookup("", "") + videoTrackTitle + "'}";
    }
}
