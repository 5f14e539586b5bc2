/*
 * Holds an immutable record of a folder (its path, name, tree URI string and last-modified time)
 * that can travel through an Android Parcel. writeToParcel writes the three strings and then the
 * long. The parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two sides must change together.
 */
package org.videolan.vlc.content;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StringLookup;

public final class GrantedFolder implements Parcelable {
    /**
     * Android finds this field by name when unparcelling; the null argument only selects the
     * public marker constructor.
     */
    public static final FolderCreator CREATOR = new FolderCreator(null);
    private final String path;
    private final String name;
    private final String treeUri;
    private final long lastModified;

    public GrantedFolder(String path, String name, String treeUri, long lastModified) {
        Intrinsics.checkNotNullParameter(path, StringLookup.get("", ""));
        Intrinsics.checkNotNullParameter(name, StringLookup.get("", ""));
        Intrinsics.checkNotNullParameter(treeUri, StringLookup.get("", ""));
        this.path = path;
        this.name = name;
        this.treeUri = treeUri;
        this.lastModified = lastModified;
    }

    // Arguments are evaluated left to right, so the parcel is checked before the first read.
    public GrantedFolder(Parcel parcel) {
        this(readStringOrEmpty(checkParcel(parcel)), readStringOrEmpty(parcel), readStringOrEmpty(parcel),
                parcel.readLong());
    }

    private static Parcel checkParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, StringLookup.get("", ""));
        return parcel;
    }

    /**
     * A null string read from the parcel becomes an empty string, so the main constructor's
     * non-null checks never fail on parcelled data.
     */
    private static String readStringOrEmpty(Parcel parcel) {
        String value = parcel.readString();
        return value == null ? "" : value;
    }

    public final String getName() {
        return name;
    }

    public final String getTreeUri() {
        return treeUri;
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return StringLookup.get("", "") + path + StringLookup.get("", "")
                + name + StringLookup.get("", "") + treeUri + StringLookup.get("", "") + lastModified
                + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order path, name, treeUri, lastModified must match the read order in the
        // parcel constructor, or the fields arrive shifted.
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(treeUri);
        parcel.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final class FolderCreator implements Parcelable.Creator {
        private FolderCreator() {
        }

        public FolderCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public GrantedFolder createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new GrantedFolder(parcel);
        }

        @Override
        public GrantedFolder[] newArray(int size) {
            return new GrantedFolder[size];
        }
    }
}
