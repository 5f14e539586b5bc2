package unnamed;

import android.content.Context;

/** Glide cache key of a short video's cover: the file alone (see ThumbnailTransform). */
public class ShortVideoCoverTransform extends ThumbnailTransform {

    public ShortVideoCoverTransform(String path, Context context) {
        super(path, context, 0);
    }
}
