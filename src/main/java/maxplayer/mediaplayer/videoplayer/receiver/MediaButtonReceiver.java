/*
 * Declares a public action constant and a receiver whose onReceive ignores every broadcast it
 * gets.
 */
package maxplayer.mediaplayer.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.StringDecoder;

public class MediaButtonReceiver extends BroadcastReceiver {
    public static final String ACTION_MEDIA_BUTTON =
            StringDecoder.decode("", "");

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
