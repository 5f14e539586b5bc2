package androidx.media;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.videolan.vlc.content.MusicExtraInfo;

/**
 * One local media file of the lists: path, file name, size, duration, date modified, its played-media record
 * (DataInfo: last position, per-file settings) and, for audio, its tags (MusicExtraInfo).
 * The list screens read the same values under two sets of names: the path as i() and g(), the name as h();
 * the getters below say which value each one returns.
 */
public class MediaInfo implements Cloneable {

    /** File size in bytes. */
    public long p;
    /** Path the file came from (the original location of a file moved into the private folder). */
    public String r;
    /** Location shown for a file whose path is a content URI. */
    public String k;

    /** Video width and height in pixels. */
    public int width;
    public int height;
    /** A subtitle file stands beside the video. */
    public boolean hasSubtitle;
    /** The file lies under a folder the app may only change with the user's grant. */
    public boolean o;
    /** The item stands for a stack of videos (getChildren() lists them). */
    public boolean t;
    /** Where the file was found (a folder path or a site). */
    public String B;
    /** Seen by the user. */
    public boolean M;
    /** Marked in the list (a single pinned or recent item). */
    public boolean flagged;
    /** In the favorites (the video list screens of the other shell read it as p). */
    public boolean favorite;
    /** The item stands for a sub folder (the folder screen of the other shell reads it as q). */
    public boolean isFolder;

    private String path;
    private String name;
    private long duration;
    private long lastModified;
    private int type;
    private boolean encrypted;
    private DataInfo dataInfo;
    private MusicExtraInfo musicInfo;
    private List<MediaInfo> children;

    public MediaInfo() {
    }

    /** Sets the file path. */
    public void C(String path) {
        this.path = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** File path. */
    public String i() {
        return path;
    }

    /** File path. */
    public String g() {
        return path;
    }

    /** Sets the name shown in the lists. */
    public void B(String name) {
        this.name = name;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    /** Name shown in the lists. */
    public String h() {
        return name;
    }

    /** Sets the duration in ms. */
    public void z(long duration) {
        this.duration = duration;
    }

    /** Duration in ms. */
    public long getDuration() {
        return duration;
    }

    /** Sets the date modified in ms. */
    public void y(long lastModified) {
        this.lastModified = lastModified;
    }

    /** Date modified in ms. */
    public long getLastModified() {
        return lastModified;
    }

    /** Sets the media type (1 = video). */
    public void setType(int type) {
        this.type = type;
    }

    /** Marks the file as stored encrypted in the private folder. */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /** Stored encrypted in the private folder. */
    public boolean isEncrypted() {
        return encrypted;
    }

    /** Sets the played-media record. */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /** Played-media record, or null. */
    public DataInfo getDataInfo() {
        return dataInfo;
    }

    /** Sets the audio tags. */
    public void setMusicInfo(MusicExtraInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    /** Audio tags, or null. */
    public MusicExtraInfo getMusicInfo() {
        return musicInfo;
    }

    /** Last played position in ms (0 when never played). */
    public long getLastPosition() {
        return dataInfo == null ? 0L : dataInfo.n;
    }

    /** Last played position in ms. */
    public int getLastPositionInt() {
        return (int) getLastPosition();
    }

    /** Played before: a last position is stored. */
    public boolean hasLastPosition() {
        return getLastPosition() > 0L;
    }

    /** Folder holding the file. */
    public String getFolderPath() {
        if (path == null) {
            return null;
        }
        return new File(path).getParent();
    }

    /** Duration as text, h:mm:ss or m:ss. */
    public String v() {
        long seconds = duration / 1000L;
        long hours = seconds / 3600L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60L) % 60L, seconds % 60L);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    /** Duration as text. */
    public String getDurationText() {
        return v();
    }

    /** The videos of a stack item. */
    public List<MediaInfo> getChildren() {
        return children;
    }

    @Override
    public MediaInfo clone() {
        try {
            return (MediaInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
