package unnamed;

import android.os.Bundle;

/**
 * Analytics sink handed to AppInitializer.initialize; the ad code reports its events through it.
 */
public interface AdProvider {
    void logEvent(String name, Bundle params, boolean immediate);
}
