package org.videolan.vlc.content;

/** A bookmark in a video: its label and its time in ms. */
public class VideoBookMark {
    public String title;
    public long time;

    public VideoBookMark(String title, long time) {
        this.title = title;
        this.time = time;
    }
}
