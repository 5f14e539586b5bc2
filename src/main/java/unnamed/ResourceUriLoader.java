package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

public class ResourceUriLoader<T> implements ModelLoader<Integer, T> {

    private final Resources resources;
    private final ModelLoader<Uri, T> uriLoader;

    public ResourceUriLoader(Context context, ModelLoader<Uri, T> uriLoader) {
        this(context.getResources(), uriLoader);
    }

    public ResourceUriLoader(Resources resources, ModelLoader<Uri, T> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Override
    public ResourceFetcher<T> buildLoadData(Integer model, int width, int height) {
        Uri uri = null;

        try {
            uri = Uri.parse("android.resource"
                    + "://" + resources.getResourcePackageName(model)
                    + '/' + resources.getResourceTypeName(model) + '/'
                    + resources.getResourceEntryName(model));
        } catch (Resources.NotFoundException e) {
            // The warning is logged only when WARN is loggable for the tag. uri stays null, so
            // null is returned instead of calling the Uri loader.
            if (Log.isLoggable("ResourceLoader", Log.WARN)) {
                Log.w("ResourceLoader", "Received invalid resource id: " + model, e);
            }
        }

        return uri != null ? uriLoader.buildLoadData(uri, width, height) : null;
    }
}
