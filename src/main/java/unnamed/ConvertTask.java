package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.videolan.vlc.media.incmd.FFmpegCmd;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Converts one video's sound to MP3 with the app's FFmpeg engine (FFmpegCmd.convertToMp3) on a worker thread,
 * showing a progress dialog over the screen that started it and a toast with the result. Where the native engine
 * is missing the conversion fails and says so.
 */
public class ConvertTask {

    private final Context context;
    private final String path;
    private final String title;
    private final long duration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlertDialog progressDialog;
    private volatile boolean released;

    public ConvertTask(Fragment fragment, String path, String title, long duration) {
        this(fragment.requireActivity(), path, title, duration);
    }

    public ConvertTask(Activity activity, String path, String title, long duration) {
        this.context = activity;
        this.path = path;
        this.title = title;
        this.duration = duration;
    }

    public void start() {
        progressDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.vtm_converting)
                .setCancelable(false)
                .show();
        FFmpegCmd.runAsync(() -> {
            boolean converted;
            try {
                converted = path != null && duration >= 0 && FFmpegCmd.convertToMp3(path);
            } catch (Throwable e) {
                e.printStackTrace();
                converted = false;
            }
            final boolean result = converted;
            mainHandler.post(() -> finish(result));
        });
    }

    private void finish(boolean converted) {
        if (released) return;
        dismiss();
        ToastUtils.showToastRes(converted ? R.string.vtm_converted : R.string.vtm_convert_failed);
    }

    private void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The screen went to the background: the dialog hides, the conversion goes on. */
    public void pause() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    public void resume() {
        if (!released && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** The screen is gone: nothing more is shown for this conversion. */
    public void release() {
        released = true;
        dismiss();
    }
}
