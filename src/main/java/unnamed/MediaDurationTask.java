/*
 * Finds a downloaded file's play length on a background thread with MediaMetadataRetriever. Then,
 * on the main thread, it saves the length on the download through DownloadManager and writes it
 * into the row's duration text, but only if the view's tag still holds this file's path.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

/**
 * Reads a downloaded file's duration off the main thread, stores it on the download and shows it in
 * the row if the row still shows that file.
 */
public class MediaDurationTask extends AsyncTask<Void, Void, Long> {
    private final Context context;
    private final TextView durationView;
    private final DownloadInfo item;
    private final String path;

    public MediaDurationTask(Context context, TextView durationView, DownloadInfo item) {
        this.context = context;
        this.durationView = durationView;
        this.item = item;
        // The path is read once here, on the calling thread; onPostExecute later compares the
        // view's tag with it.
        this.path = item.getFilePath(context);
    }

    @Override
    protected Long doInBackground(Void... voids) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is milliseconds as text. A missing value gives 0, and a
            // non-numeric one throws into the catch below, which also gives 0.
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            try {
                // The retriever is released in finally, so it is freed on both the success and the
                // failure path.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Long duration) {
        // Zero means the file could not be read or had no duration, so neither the item nor the
        // view changes.
        if (duration <= 0) {
            return;
        }
        item.setVideoLength(duration);
        DownloadManager.getInstance().updateTask(context, item);
        // The row may have been rebound to another file while the task ran, so only a tag equal to
        // this path gets the text.
        if (durationView.getTag() != null && durationView.getTag().toString().equals(path)) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(AppUtils.formatDuration(duration));
        }
    }
}
