package unnamed;

import java.util.HashMap;

/**
 * Instagram media already resolved, by media id: the media's file url.
 */
public class InstagramMediaCache {
    public static HashMap<String, String> mediaUrls = new HashMap<>();
}
