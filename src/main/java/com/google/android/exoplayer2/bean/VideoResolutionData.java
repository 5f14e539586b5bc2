package com.google.android.exoplayer2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The resolutions a stream is offered in (heights in b, one address each) and the one chosen;
 * the player shows the chosen height on its resolution button and plays the chosen address.
 */
public class VideoResolutionData implements Parcelable {

    public int[] b;
    public String[] e;
    private int f;

    public VideoResolutionData(int[] heights, String[] urls, int selected) {
        this.b = heights;
        this.e = urls;
        this.f = selected;
    }

    private VideoResolutionData(Parcel in) {
        b = in.createIntArray();
        e = in.createStringArray();
        f = in.readInt();
    }

    /** The chosen height. */
    public int a() {
        return b[f];
    }

    /** The chosen address. */
    public String b() {
        return e[f];
    }

    /** The chosen index. */
    public int c() {
        return f;
    }

    public void d(int index) {
        f = index;
    }

    /** How many resolutions there are. */
    public int h() {
        return b == null ? 0 : b.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(b);
        dest.writeStringArray(e);
        dest.writeInt(f);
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
