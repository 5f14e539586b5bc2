/*
 * Dispatches five actions, each defined as a decoded string constant, to the PlaybackManager
 * singleton, the playback notification, or the cast service. Any other action, and any intent
 * without an action, is ignored.
 */
package maxplayer.mediaplayer.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.cast.CastService;

import unnamed.PlaybackManager;
import unnamed.PlaybackNotifier;
import unnamed.StringDecoder;
import unnamed.ToastUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_TOGGLE_PLAYBACK =
            StringDecoder.decode(
                    "", ""
            );

    public static final String ACTION_PAUSE =
            StringDecoder.decode(
                    "", ""
            );

    public static final String ACTION_NEXT =
            StringDecoder.decode(
                    "", ""
            );

    public static final String ACTION_SHOW_ERROR =
            StringDecoder.decode(
                    "", ""
            );

    public static final String ACTION_STOP_CAST = StringDecoder.decode(
            "", "");


    public static final String EXTRA_PREMIUM = StringDecoder.decode(
            "", "");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Guards against a missing intent or action before the string comparisons below.
        if (intent == null || intent.getAction() == null)
            return;

        String action = intent.getAction();
        if (action.equals(ACTION_TOGGLE_PLAYBACK)) {
            // The notification is cancelled only when stop returns false. In both cases the same
            // action is then rebroadcast locally to receivers in this process.
            if (!PlaybackManager.getInstance().stop(context, true))
                PlaybackNotifier.cancelNotification(context);

            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .sendBroadcast(
                            new Intent(ACTION_TOGGLE_PLAYBACK)
                    );
        } else if (action.equals(ACTION_PAUSE)) {
            PlaybackManager.getInstance().resume();
        } else if (action.equals(ACTION_NEXT)) {
            PlaybackManager.getInstance().pause();
        } else if (action.equals(ACTION_SHOW_ERROR)) {
            // EXTRA_PREMIUM picks which PlaybackManager call is tried. A toast appears only when
            // that call returns false, with a separate message for each branch.
            boolean premiumError = intent.getBooleanExtra(
                    EXTRA_PREMIUM, false
            );
            final int errorResId;
            if (premiumError) {
                if (PlaybackManager.getInstance().playPrevious())
                    return;
                errorResId = R.string.s4;
            } else {
                if (PlaybackManager.getInstance().playNext())
                    return;
                errorResId = R.string.s2;
            }

            ToastUtils.showToastRes(errorResId);
        } else if (action.equals(ACTION_STOP_CAST)) {
            // Stops the cast service by class within this app's context.
            context.stopService(
                    new Intent(context, CastService.class)
            );
        }
    }
}
