package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.common.collect.ImmutableList;

/** Reads bundles from an {@link IBinder}. */
public final class RemoteBundleReader extends Binder {

  private static final int IPC_TRANSACTION_MIN_SIZE = 64 * 1024;
  private static final int maxIpcSize = AndroidUtil.sdkInt >= 30
      ? IBinder.getSuggestedMaxIpcSizeBytes() : IPC_TRANSACTION_MIN_SIZE;

  public static ImmutableList<Bundle> readBundles(IBinder source) {
    final ImmutableList.Builder<Bundle> bundles = ImmutableList.builder();
    int marker = 1;
    int index = 0;
    // A marker of 1 precedes each bundle; 0 ends the list, any other value asks for another transaction.
    while (marker != 0) {
      final Parcel request = Parcel.obtain();
      final Parcel response = Parcel.obtain();
      try {
        request.writeInt(index);
        try {
          // flags=0: the transaction is not one-way.
          source.transact(/* code= */ 1, request, response, /* flags= */ 0);
        } catch (RemoteException e) {
          throw new RuntimeException(e);
        }

        while ((marker = response.readInt()) == 1) {
          bundles.add(Checks.checkNotNull(response.readBundle()));
          index++;
        }
      } finally {
        response.recycle();
        request.recycle();
      }
    }
    return bundles.build();
  }
}
