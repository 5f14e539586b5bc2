package unnamed;

/**
 * Told whether a full-screen ad was shown: a screen that asked for one before closing closes at
 * once when it was not.
 */
public interface PermissionResult {
    void onResult(boolean shown);
}
