/*
 * Exposes the AndroidX Lifecycle of whatever implements it.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

public interface LifecycleHolder {
  Lifecycle getLifecycle();
}
