package org.videolan.vlc.content;

/** A bookmark in a video: its label, its time in ms, and where it sits on the bookmark bar. */
public class VideoBookMark {
    public String title;
    public long time;
    public int position;

    public VideoBookMark(String title, long time) {
        this.title = title;
        this.time = time;
    }
}
