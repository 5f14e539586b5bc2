/*
 * Abstraction over an Android component that can start activities or intent senders for a result
 * and report, via isAlive, whether it is still usable; BaseFragment implements it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public interface ActivityHost {
    Activity getActivity();

    Context getContext();

    boolean isAlive();

    void startActivityForResult(Intent intent, int requestCode);

    void startIntentSenderForResult(IntentSender intentSender, int requestCode, Intent fillInIntent,
                                    int flagsMask, int flagsValues, int extraFlags,
                                    Bundle options) throws IntentSender.SendIntentException;

}
