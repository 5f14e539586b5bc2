/*
 * Binder stub base that registers under the sign-in callbacks interface descriptor and dispatches
 * incoming transactions by their code.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zaa(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Codes 3, 4, 6, 7, 8 and 9 each pass the parcel and the CREATOR of every expected type to
        // zac.zaa, then call zac.zab; codes 4 and 6 share one branch.
        switch (i) {
            case 3:
                ConnectionResult connectionResult = (ConnectionResult) zac.zaa(parcel, ConnectionResult.CREATOR);
                com.google.android.gms.signin.internal.zaa zaaValue = (zaa) zac.zaa(parcel, zaa.CREATOR);
                zac.zab(parcel);
                break;
            case 4:
            case 6:
                Status status = (Status) zac.zaa(parcel, Status.CREATOR);
                zac.zab(parcel);
                break;
            case 7:
                Status status2 = (Status) zac.zaa(parcel, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) zac.zaa(parcel, GoogleSignInAccount.CREATOR);
                zac.zab(parcel);
                break;
            case 8:
                zak zakValue = (zak) zac.zaa(parcel, zak.CREATOR);
                zac.zab(parcel);
                // Code 8 hands its read value to onSignInComplete after zac.zab.
                onSignInComplete(zakValue);
                break;
            case 9:
                zag zagValue = (zag) zac.zaa(parcel, zag.CREATOR);
                zac.zab(parcel);
                break;
            // Any other code returns false, leaving the transaction unhandled and the reply
            // untouched.
            default:
                return false;
        }
        // Handled codes write the no-exception marker to the reply parcel before returning true.
        parcel2.writeNoException();
        return true;
    }
}
