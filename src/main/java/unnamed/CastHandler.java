package unnamed;

import android.content.Context;

/**
 * Answers a page that asks for a full-screen ad by source key: whether it is supported and
 * available, shows it, and gives the page's URL for a source.
 */
public interface CastHandler {
    boolean isSupported();

    boolean isAvailable(Context context, String source);

    void play(Context context, String source);

    String resolveUrl(Context context, String source);
}
