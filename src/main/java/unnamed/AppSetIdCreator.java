/*
 * Rebuilds a zzc object from a Parcel in the SafeParcel layout. It reads the object header, then
 * walks each field header up to the end offset, keeping field 1 as a string and field 2 as an int
 * and skipping any other field id. Finally it checks that the read position landed exactly on the
 * end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zzc;

public final class AppSetIdCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields missing from the parcel keep these defaults, 0 and null.
        int i = 0;

        String str = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int n = SafeParcelReader.readHeader(parcel);
            int k = SafeParcelReader.getFieldId(n);
            if (k != 1) {
                if (k != 2) {
                    SafeParcelReader.skipUnknownField(parcel, n);
                    continue;
                }
                i = SafeParcelReader.readInt(parcel, n);
                continue;
            }
            str = SafeParcelReader.createString(parcel, n);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzc(str, i);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new zzc[paramInt];
    }
}
