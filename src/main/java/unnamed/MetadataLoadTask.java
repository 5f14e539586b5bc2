/*
 * Fills one audio list row in the background. doInBackground queries MediaStore for the title,
 * album id and duration of the file at the constructor's path, and ignores the execute arguments.
 * onPostExecute, on the UI thread, sets the text views and loads album art with Glide. It applies
 * the result only when the title view's tag still equals that path, so a view rebound to another
 * file is not overwritten. The result is then stored in the shared cache map under the path.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class MetadataLoadTask extends AsyncTask<String, Void, AlbumInfo> {
    private String path;
    private TextView titleView, subtitleView;
    private Context context;
    private ImageView coverView;
    private HashMap<String, AlbumInfo> cache;

    public MetadataLoadTask(Context context, ImageView coverView, TextView titleView,
                            TextView artistView, String path, HashMap<String, AlbumInfo> cache) {
        this.context = context;
        this.coverView = coverView;
        this.titleView = titleView;
        this.subtitleView = artistView;
        this.path = path;
        this.cache = cache;
    }

    @Override
    protected AlbumInfo doInBackground(String... params) {
        AlbumInfo albumInfo = new AlbumInfo();
        Cursor cursor = null;
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
        };
        try {
            // The selection matches the _data column exactly against path. With no row, an empty
            // AlbumInfo is returned.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data= ?", new String[]{path}, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToNext()) {
                albumInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                albumInfo.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // The formatted duration is stored as the artist text and the raw milliseconds as
                // the year.
                albumInfo.setArtist(AppUtils.formatDuration(duration));
                albumInfo.setYear(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when a column lookup throws.
            try {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return albumInfo;
    }

    @Override
    protected void onPostExecute(AlbumInfo albumInfo) {
        try {
            // The tag check skips results for rows that have since been bound to another path.
            if (context != null && !TextUtils.isEmpty(path)
                    && titleView.getTag() != null && titleView.getTag().toString().equals(path)) {
                // Empty fields leave the current text untouched, so an empty result does not blank
                // the row.
                if (!TextUtils.isEmpty(albumInfo.getName()))
                    titleView.setText(albumInfo.getName());
                if (!TextUtils.isEmpty(albumInfo.getArtist())) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(albumInfo.getArtist());
                }
                coverView.setVisibility(View.VISIBLE);
                // Both placeholder and error are transparent, so a missing cover shows nothing
                // instead of a stale image.
                final ColorDrawable backgroundLoadDrawable = new ColorDrawable(Color.TRANSPARENT);
                final ColorDrawable cover = new ColorDrawable(Color.TRANSPARENT);
                Glide.with(context).load(albumInfo.getAlbumArtUri())
                        .placeholder(backgroundLoadDrawable).error(cover)
                        .centerCrop().into(coverView);
                // Cached only when applied, and results with empty fields are cached too.
                cache.put(path, albumInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
    }
}
