/*
 * Decodes the image at a Uri on a background thread, limited by a size and in RGB_565, then passes
 * the bitmap to ThemeCropActivity.showBitmap on the main thread.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import unnamed.ApplicationState;
import unnamed.BitmapUtil;

class BitmapLoadThread extends Thread {

    final ThemeCropActivity activity;
    final Context context;
    final Uri uri;
    final int size;

    BitmapLoadThread(
            ThemeCropActivity activity,
            Context context,
            Uri uri,
            int size
    ) {
        this.activity = activity;
        this.context = context;
        this.uri = uri;
        this.size = size;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtil.loadBitmap(
                context, uri, size, Bitmap.Config.RGB_565);
        // The result goes to the main thread because showBitmap touches views. A null bitmap there
        // counts as a failed load.
        ApplicationState.getInstance().runOnMainThread(() -> activity.showBitmap(bitmap));
    }
}
