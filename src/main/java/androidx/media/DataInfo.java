package androidx.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the played-media record (MediaInfoDatabase): id (-1 until stored), file path, label, flags,
 * date, last position, duration, per-file settings and size. The fields after the first block are the
 * names other list screens use for their own copy of a record (path, folder, title, duration, settings).
 */
public class DataInfo implements Parcelable {

    public int i = -1;
    public String j;
    public String k;
    public int l;
    public long m;
    public long n;
    public long o;
    public MediaDataInfo p;
    public long q;

    public int a = -1;
    public String b;
    public String c;
    public String d;
    public long g;
    public MediaDataInfo h;

    public DataInfo() {
    }

    /** Sets the file size. */
    public void setSize(long size) {
        q = size;
    }

    protected DataInfo(Parcel in) {
        i = in.readInt();
        j = in.readString();
        k = in.readString();
        l = in.readInt();
        m = in.readLong();
        n = in.readLong();
        o = in.readLong();
        p = in.readParcelable(MediaDataInfo.class.getClassLoader());
        q = in.readLong();
        a = in.readInt();
        b = in.readString();
        c = in.readString();
        d = in.readString();
        g = in.readLong();
        h = in.readParcelable(MediaDataInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(i);
        dest.writeString(j);
        dest.writeString(k);
        dest.writeInt(l);
        dest.writeLong(m);
        dest.writeLong(n);
        dest.writeLong(o);
        dest.writeParcelable(p, flags);
        dest.writeLong(q);
        dest.writeInt(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeLong(g);
        dest.writeParcelable(h, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {
        @Override
        public DataInfo createFromParcel(Parcel in) {
            return new DataInfo(in);
        }

        @Override
        public DataInfo[] newArray(int size) {
            return new DataInfo[size];
        }
    };
}
