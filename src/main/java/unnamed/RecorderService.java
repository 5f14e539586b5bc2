/*
 * Binder interface exposing a version string, a readiness flag and a lookup by key that returns an
 * ObjectWrapper.
 */
package unnamed;

import android.os.IInterface;

public interface RecorderService extends IInterface {

    String getVersion();

    boolean isReady();

    ObjectWrapper lookup(final String key);
}
