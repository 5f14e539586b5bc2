/*
 * Supplies the Google Cast framework configuration: the receiver application id, and a media
 * notification whose tap target and expanded controller are CastExpandedControlsActivity. The
 * framework obtains this provider and calls getCastOptions to build its settings.
 */
package org.videolan.vlc.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

public class CastOptionsProvider implements OptionsProvider {

    public static final String APP_ID = StringDecoder.decode("", "");

    @Override
    public CastOptions getCastOptions(Context context) {
        List<String> buttonActions = new ArrayList<>();
        buttonActions.add(StringDecoder.decode("", ""));
        buttonActions.add(StringDecoder.decode("", ""));
        buttonActions.add(StringDecoder.decode("", ""));
        buttonActions.add(StringDecoder.decode("", ""));
        // The int array indexes into buttonActions, so the second and fourth actions (indices 1
        // and 3) appear in the compact notification. 30000L sets a 30-second skip step.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, new int[]{1, 3})
                .setSkipStepMs(30000L)
                .setTargetActivityClassName(CastExpandedControlsActivity.class.getName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(CastExpandedControlsActivity.class.getName())
                .build();
        return new CastOptions.Builder()
                .setReceiverApplicationId(APP_ID)
                .setCastMediaOptions(mediaOptions).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, so no session providers are added beyond the Cast framework's own.
        return null;
    }
}
