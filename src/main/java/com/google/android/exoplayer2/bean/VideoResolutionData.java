package com.google.android.exoplayer2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The resolutions a stream is offered in (heights, one address each) and the one chosen;
 * the player shows the chosen height on its resolution button and plays the chosen address.
 */
public class VideoResolutionData implements Parcelable {

    public int[] heights;
    public String[] urls;
    private int selectedIndex;

    public VideoResolutionData(int[] heights, String[] urls, int selected) {
        this.heights = heights;
        this.urls = urls;
        this.selectedIndex = selected;
    }

    private VideoResolutionData(Parcel in) {
        heights = in.createIntArray();
        urls = in.createStringArray();
        selectedIndex = in.readInt();
    }

    /** The chosen height. */
    public int getSelectedHeight() {
        return heights[selectedIndex];
    }

    /** The chosen address. */
    public String getSelectedUrl() {
        return urls[selectedIndex];
    }

    /** The chosen index. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** How many resolutions there are. */
    public int getCount() {
        return heights == null ? 0 : heights.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(heights);
        dest.writeStringArray(urls);
        dest.writeInt(selectedIndex);
    }

    public static final Creator<VideoResolutionData> CREATOR = new Creator<VideoResolutionData>() {
        @Override
        public VideoResolutionData createFromParcel(Parcel in) {
            return new VideoResolutionData(in);
        }

        @Override
        public VideoResolutionData[] newArray(int size) {
            return new VideoResolutionData[size];
        }
    };
}
