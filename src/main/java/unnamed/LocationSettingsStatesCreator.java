/*
 * Rebuilds a LocationSettingsStates from a Parcel in the SafeParcelable field format. The header
 * gives the end position, each tagged field is read by its id, and the six booleans are passed to
 * the constructor in id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end offset of this object's data; the loop below reads only while the parcel
        // position is before it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        boolean z4 = false;
        boolean z5 = false;
        boolean z6 = false;
        // Fields may arrive in any order. Ids 1 to 6 fill z to z6, an absent id leaves its value
        // false, and a repeated id keeps the last value read.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readTag = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readTag)) {
                case 1:
                    z = SafeParcelReader.readBoolean(parcel, readTag);
                    break;
                case 2:
                    z2 = SafeParcelReader.readBoolean(parcel, readTag);
                    break;
                case 3:
                    z3 = SafeParcelReader.readBoolean(parcel, readTag);
                    break;
                case 4:
                    z4 = SafeParcelReader.readBoolean(parcel, readTag);
                    break;
                case 5:
                    z5 = SafeParcelReader.readBoolean(parcel, readTag);
                    break;
                case 6:
                    z6 = SafeParcelReader.readBoolean(parcel, readTag);
                    break;
                default:
                    // Unknown ids are stepped over so the remaining fields still line up.
                    SafeParcelReader.skipUnknownField(parcel, readTag);
                    break;
            }
        }
        // Confirms the read position matches the end offset before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new LocationSettingsStates(z, z2, z3, z4, z5, z6);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationSettingsStates[i];
    }
}
