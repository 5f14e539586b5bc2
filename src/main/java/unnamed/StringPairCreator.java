/*
 * Rebuilds a zzc from a Parcel by reading entries until the parcel position reaches the bound
 * returned by g63.C. It keeps a string when g63.m gives 1 or 2 and passes any other entry to
 * g63.B.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzc;

public final class StringPairCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = g63.C(paramParcel);
    String str1 = null;
    String str2 = null;
    while (paramParcel.dataPosition() < i)
    {
      int j = g63.t(paramParcel);
      int k = g63.m(j);
      switch (k)
      {
      default: 
        g63.B(paramParcel, j);
        break;
      case 1: 
        str2 = g63.g(paramParcel, j);
        break;
      case 2: 
        str1 = g63.g(paramParcel, j);
      }
    }
    g63.l(paramParcel, i);
    // The string for 1 becomes the first constructor argument and the string for 2 the second; a
    // key that never appears leaves its argument null.
    return new zzc(str2, str1);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new zzc[paramInt];
  }
}
