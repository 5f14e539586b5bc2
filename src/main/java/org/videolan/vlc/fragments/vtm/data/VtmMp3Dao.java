package org.videolan.vlc.fragments.vtm.data;

/**
 * Room DAO of the converted-MP3 database (VtmMp3Database); nothing in the app queries it.
 */
public interface VtmMp3Dao {
}
