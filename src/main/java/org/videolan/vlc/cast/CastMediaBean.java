/*
 * Carries one media item's cast details between components as a Parcelable. Only the seven public
 * fields travel through the parcel, in an order that writeToParcel and the parcel constructor must
 * keep identical. startPosition, autoplay, remote, selected and transcodeRequired revert to their
 * defaults on the receiving side.
 */
package org.videolan.vlc.cast;

import android.os.Parcel;
import android.os.Parcelable;

public class CastMediaBean implements Parcelable {

    public String uri;

    public String title;

    public String artworkUrl;

    public String subtitleUrl;

    public long position;

    public long duration;

    public String mimeType;

    /**
     * This is a boxed Long so that null can mean no start position has been set.
     */
    private Long startPosition;

    private boolean autoplay = true;

    private boolean remote = false;

    private boolean selected = false;

    /**
     * null means not yet decided, which is distinct from false. The setter takes a primitive, so
     * once set it cannot return to null.
     */
    private Boolean transcodeRequired = null;

    public CastMediaBean() {
    }

    /**
     * The reads must mirror writeToParcel exactly. Swapping two reads of the same type would
     * silently exchange their values.
     */
    private CastMediaBean(Parcel in) {
        uri = in.readString();
        title = in.readString();
        artworkUrl = in.readString();
        subtitleUrl = in.readString();
        position = in.readLong();
        duration = in.readLong();
        mimeType = in.readString();
    }

    public Long getStartPosition() {
        return startPosition;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public boolean isRemote() {
        return remote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getTranscodeRequired() {
        return transcodeRequired;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTranscodeRequired(boolean transcodeRequired) {
        this.transcodeRequired = transcodeRequired;
    }

    public void setStartPosition(Long startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(artworkUrl);
        dest.writeString(subtitleUrl);
        dest.writeLong(position);
        dest.writeLong(duration);
        dest.writeString(mimeType);
    }

    public static final Creator<CastMediaBean> CREATOR = new Creator<CastMediaBean>() {
        @Override
        public CastMediaBean createFromParcel(Parcel in) {
            return new CastMediaBean(in);
        }

        @Override
        public CastMediaBean[] newArray(int size) {
            return new CastMediaBean[size];
        }
    };
}
