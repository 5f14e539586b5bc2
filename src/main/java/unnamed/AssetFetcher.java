/*
 * Loads a value of type T from an asset path through a subclass-supplied opener, keeps it, and
 * hands it to a subclass closer on cleanup. The asset path doubles as the fetcher's id. Something
 * is closed only if loadData has run before cleanup.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public abstract class AssetFetcher<T> implements ResourceFetcher<T> {
    private T data;
    private final String assetPath;
    private final AssetManager assetManager;

    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void cancel() {
    }

    @Override
    public T loadData(LoadPriority priority) throws IOException {
        // The priority is ignored. Each call reopens the asset and replaces the held value, so
        // cleanup closes only the latest one.
        this.data = fetchAsset(this.assetManager, this.assetPath);
        return this.data;
    }

    protected abstract void closeData(T t) throws IOException;

    protected abstract T fetchAsset(AssetManager assetManager, String str) throws IOException;

    @Override
    public String getId() {
        return this.assetPath;
    }

    @Override
    public void cleanup() {
        // A close failure is swallowed, so cleanup never throws.
        if (this.data != null) {
            try {
                closeData(this.data);
            } catch (IOException e) {
                Log.isLoggable("AssetUriFetcher", 2);
            }
        }
    }
}
