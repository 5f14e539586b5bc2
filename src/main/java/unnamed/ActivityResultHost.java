/*
 * Lets an object expose its androidx ActivityResultRegistry to callers.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;

public interface ActivityResultHost {
    ActivityResultRegistry getActivityResultRegistry();
}
