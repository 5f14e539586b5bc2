/*
 * A record of public fields that implements Parcelable so it can travel between Android components
 * in a Parcel. writeToParcel writes the fields in a fixed order that differs from their
 * declaration order: o and p come right after m. The private Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order.
 */
package com.google.android.exoplayer2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media.MediaDataInfo;

public class MediaDataItem implements Parcelable {

    /**
     * These two start at -1 for the no-argument constructor; a copy rebuilt from a Parcel holds
     * whatever values were written.
     */
    public int o = -1;
    public int p = -1;

    public String i;
    public long j;
    public String k;
    public long l;
    public String m;

    public MediaDataInfo n;

    public boolean q;
    public String r;
    public long w;
    public String s;

    public int t;
    public int u;
    public int v;
    public long x;


    public MediaDataItem() {
    }

    // Parcel interface

    private MediaDataItem(Parcel in) {
        // Read order must mirror writeToParcel exactly (i, j, k, l, m, o, p, n, q, r, w, s, t, u,
        // v, x). Any mismatch shifts every later field onto the wrong bytes.
        i = in.readString();
        j = in.readLong();
        k = in.readString();
        l = in.readLong();
        m = in.readString();
        o = in.readInt();
        p = in.readInt();

        // MediaDataInfo's class loader lets the nested Parcelable be recreated.
        n = in.readParcelable(MediaDataInfo.class.getClassLoader());

        // The boolean travels as one byte: true is written as 1, and any non-zero byte reads back
        // as true.
        q = in.readByte() != 0;
        r = in.readString();
        w = in.readLong();
        s = in.readString();
        t = in.readInt();
        u = in.readInt();
        v = in.readInt();
        x = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(i);
        dest.writeLong(j);
        dest.writeString(k);
        dest.writeLong(l);
        dest.writeString(m);
        dest.writeInt(o);
        dest.writeInt(p);
        // The flags are passed on to the nested Parcelable.
        dest.writeParcelable(n, flags);
        dest.writeByte((byte) (q ? 1 : 0));
        dest.writeString(r);
        dest.writeLong(w);
        dest.writeString(s);
        dest.writeInt(t);
        dest.writeInt(u);
        dest.writeInt(v);
        dest.writeLong(x);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray returns a typed array of
     * nulls of the given size.
     */
    public static final Creator<MediaDataItem> CREATOR = new Creator<MediaDataItem>() {
        @Override
        public MediaDataItem createFromParcel(Parcel in) {
            return new MediaDataItem(in);
        }

        @Override
        public MediaDataItem[] newArray(int size) {
            return new MediaDataItem[size];
        }
    };
}
