/*
 * A Parcelable list of cast items together with a list type, a current index and a name.
 * writeToParcel writes listType, position, listName and then items, and the parcel constructor
 * reads them in that same order. Items go through CastMediaBean.CREATOR, so each item keeps only
 * the fields CastMediaBean parcels.
 */
package org.videolan.vlc.cast;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CastMediaBeanList implements Parcelable {

    final int listType;

    /**
     * This index can change through setPosition and is never checked against the size of items.
     */
    int position;

    public ArrayList<CastMediaBean> items;

    final String listName;

    public CastMediaBeanList(int listType, int position, ArrayList<CastMediaBean> items, String listName) {
        this.listType = listType;
        this.position = position;
        this.items = items;
        this.listName = listName;
    }

    private CastMediaBeanList(Parcel in) {
        listType = in.readInt();
        position = in.readInt();
        listName = in.readString();
        // createTypedArrayList returns null when a null list was written, so items can be null
        // after unparceling.
        items = in.createTypedArrayList(CastMediaBean.CREATOR);
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<CastMediaBean> getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(listType);
        dest.writeInt(position);
        dest.writeString(listName);
        dest.writeTypedList(items);
    }

    public static final Creator<CastMediaBeanList> CREATOR = new Creator<CastMediaBeanList>() {
        @Override
        public CastMediaBeanList createFromParcel(Parcel in) {
            return new CastMediaBeanList(in);
        }

        @Override
        public CastMediaBeanList[] newArray(int size) {
            return new CastMediaBeanList[size];
        }
    };
}
