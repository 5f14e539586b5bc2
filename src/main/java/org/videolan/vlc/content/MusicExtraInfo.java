package org.videolan.vlc.content;

/**
 * Audio tags of a media file read from MediaStore: artist, album, album id (its cover), bitrate in kbps,
 * track and year. The list screens read them under two sets of names (a()/d()/h()/i() and
 * getAlbum()/getArtist()/getCover()/c()/f()).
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

    public void r(String artist) {
        this.artist = artist;
    }

    public void k(String album) {
        this.album = album;
    }

    public void p(int albumId) {
        this.albumId = albumId;
    }

    public void v(int track) {
        this.track = track;
    }

    public void w(int year) {
        this.year = year;
    }

    public void x(int bitrate) {
        this.bitrate = bitrate;
    }

    /** Album. */
    public String a() {
        return album;
    }

    /** Artist. */
    public String c() {
        return artist;
    }

    /** Artist. */
    public String d() {
        return artist;
    }

    /** Bitrate in kbps. */
    public int f() {
        return bitrate;
    }

    /** Album id, the key of its cover art. */
    public int h() {
        return albumId;
    }

    /** Bitrate in kbps. */
    public int i() {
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
