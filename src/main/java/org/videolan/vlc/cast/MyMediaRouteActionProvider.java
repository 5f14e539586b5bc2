/*
 * Media route action provider that takes its route dialogs from the shared MediaRouteDialogFactory
 * instance, set in the constructor.
 */
package org.videolan.vlc.cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteActionProvider;

import unnamed.MediaRouteDialogFactory;

public class MyMediaRouteActionProvider extends MediaRouteActionProvider {

    public MyMediaRouteActionProvider(Context context) {
        super(context);
        super.setDialogFactory(MediaRouteDialogFactory.getInstance());
    }
}
