/*
 * Carries a fixed set of fifteen per-file setting fields across a Parcel. The no-arg constructor
 * gives the defaults, writeToParcel flattens every field in declaration order, and CREATOR
 * rebuilds an instance through the Parcel constructor, which reads them back in that same order.
 */
package androidx.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-file playback settings kept with a media record (stored as JSON by MediaInfoDatabase and carried in a
 * MediaDataItem parcel). The defaults are the values MediaInfoDatabase treats as "not set".
 */
public class MediaDataInfo implements Parcelable {

    public String i;
    public int j;
    public boolean k;
    /**
     * The -1 and 1.0f defaults hold only for objects from the no-arg constructor; the Parcel
     * constructor overwrites every field with the sent value.
     */
    public int l = -1;
    public int m = -1;
    public float n = -1f;
    public int o;
    public int p = -1;
    public int q = -1;
    public float r;
    public float s = 1.0f;
    public boolean t;
    public int u = -1;
    public int v;
    public String w;

    public MediaDataInfo() {
    }

    /**
     * Reads must follow exactly the order of writeToParcel; adding or moving a field in only one
     * of them shifts every later value onto the wrong bytes.
     */
    protected MediaDataInfo(Parcel in) {
        i = in.readString();
        j = in.readInt();
        // A boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        k = in.readByte() != 0;
        l = in.readInt();
        m = in.readInt();
        n = in.readFloat();
        o = in.readInt();
        p = in.readInt();
        q = in.readInt();
        r = in.readFloat();
        s = in.readFloat();
        t = in.readByte() != 0;
        u = in.readInt();
        v = in.readInt();
        w = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(i);
        dest.writeInt(j);
        dest.writeByte((byte) (k ? 1 : 0));
        dest.writeInt(l);
        dest.writeInt(m);
        dest.writeFloat(n);
        dest.writeInt(o);
        dest.writeInt(p);
        dest.writeInt(q);
        dest.writeFloat(r);
        dest.writeFloat(s);
        dest.writeByte((byte) (t ? 1 : 0));
        dest.writeInt(u);
        dest.writeInt(v);
        dest.writeString(w);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DataInfo rebuilds its nested settings through this CREATOR when it calls readParcelable with
     * this class's loader.
     */
    public static final Creator<MediaDataInfo> CREATOR = new Creator<MediaDataInfo>() {
        @Override
        public MediaDataInfo createFromParcel(Parcel in) {
            return new MediaDataInfo(in);
        }

        @Override
        public MediaDataInfo[] newArray(int size) {
            return new MediaDataInfo[size];
        }
    };
}
