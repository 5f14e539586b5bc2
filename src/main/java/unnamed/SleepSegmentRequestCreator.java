/*
 * Rebuilds a SleepSegmentRequest from a SafeParcelable-format Parcel. Field 1 is read as a typed
 * list through zzbx.CREATOR and field 2 as an int, and both go to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields leave the list null and the int 0. Unknown ids are skipped, and for a
        // repeated id the last read wins.
        ArrayList arrayList = null;
        int i = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readTag = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readTag)) {
                case 1:
                    arrayList = SafeParcelReader.createTypedList(parcel, readTag, zzbx.CREATOR);
                    break;
                case 2:
                    i = SafeParcelReader.readInt(parcel, readTag);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readTag);
                    break;
            }
        }
        // The position must match the end offset from the header before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new SleepSegmentRequest(arrayList, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentRequest[i];
    }
}
