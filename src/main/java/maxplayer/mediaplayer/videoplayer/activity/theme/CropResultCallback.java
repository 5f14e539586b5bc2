/*
 * Handles the outcome of cropping in ThemeCropActivity. On success it scales the crop to the
 * screen's longer side, writes it as JPEG at quality 90 to the target path, then finishes the
 * activity with a result code. On failure it only closes the loading dialog and finishes.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.app.Activity;
import android.graphics.Bitmap;

import com.takusemba.cropme.OnCropListener;

import unnamed.ApplicationState;
import unnamed.BitmapUtil;

class CropResultCallback implements OnCropListener {

    final ThemeCropActivity activity;
    final String path;

    CropResultCallback(ThemeCropActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onFailure(Exception e) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        ApplicationState.getInstance().runOnMainThread(() -> {
            activity.finish();
        });
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The longer screen side bounds the saved image, so a 1080x2340 screen limits it to 2340.
        bitmap = BitmapUtil.scaleBitmap(bitmap, Math.max(activity.screenSize.x, activity.screenSize.y), true);
        final boolean ok = BitmapUtil.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, path, 90);
        // Only the written file is needed afterwards, so the bitmap is freed at once.
        BitmapUtil.recycle(bitmap);

        ApplicationState.getInstance().runOnMainThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // A good save gives RESULT_FIRST_USER when the activity was started with the return
            // flag, otherwise RESULT_OK. A failed save gives RESULT_CANCELED.
            int result = ok
                    ? (activity.returnsResult ? Activity.RESULT_FIRST_USER : Activity.RESULT_OK)
                    : Activity.RESULT_CANCELED;
            activity.setResult(result);
            activity.finish();
        });
    }

}
