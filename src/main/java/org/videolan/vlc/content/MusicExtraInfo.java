package org.videolan.vlc.content;

/**
 * Audio tags of a media file read from MediaStore: artist, album, album id (its cover), bitrate in kbps,
 * track and year.
 */
public class MusicExtraInfo {

    private String artist;
    private String album;
    private int albumId = -1;
    private int track;
    private int year;
    private int bitrate;

    public MusicExtraInfo() {
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** Album id, the key of its cover art. */
    public int getAlbumId() {
        return albumId;
    }

    /** Bitrate in kbps. */
    public int getBitrate() {
        return bitrate;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public long getCover() {
        return albumId;
    }
}
