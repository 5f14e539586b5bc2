package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Decodes a downloaded image off the main thread into the row's icon and the shared cache, if the row
 * (tagged with the path) still shows that file.
 */
public class DrawableLoadTask extends AsyncTask<Void, Void, Drawable> {
    private final Context context;
    private final ImageView iconView;
    private final View tagView;
    private final String path;
    private final HashMap<String, WeakReference<Drawable>> cache;

    public DrawableLoadTask(Context context, ImageView iconView, View tagView, String path, HashMap<String, WeakReference<Drawable>> cache) {
        this.context = context;
        this.iconView = iconView;
        this.tagView = tagView;
        this.path = path;
        this.cache = cache;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        return Drawable.createFromPath(path);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        cache.put(path, new WeakReference<>(drawable));
        if (tagView.getTag() != null && tagView.getTag().toString().equals(path)) {
            iconView.setImageDrawable(drawable);
        }
    }
}
