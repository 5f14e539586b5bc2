/*
 * Rebuilds a zzs object from a Parcel written in the safe-parcel format. It reads the object
 * header to learn where the object ends, walks tagged fields up to that position, then closes the
 * header and builds the object from the collected values.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzs;

public final class AdSizeParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int zza = SafeParcelReader.beginObjectHeader(parcel);
        long readLong = 0;
        String readString = null;
        int i = 0;
        int readInt = 0;
        // Each field carries its id in its own header, so fields may arrive in any order: ids 1
        // and 2 are ints, 3 a string and 4 a long.
        while (parcel.dataPosition() < zza) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    readInt = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    readString = SafeParcelReader.readString(parcel, readHeader);
                    break;
                case 4:
                    readLong = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    // Unknown ids are skipped, so extra fields from a newer writer do not break
                    // reading; fields that never appear keep their defaults of 0 or null.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.finishObjectHeader(parcel, zza);
        // Constructor argument order is field 1, field 2, field 3, field 4, regardless of the
        // order the fields were read.
        return new zzs(i, readInt, readString, readLong);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzs[i];
    }
}
