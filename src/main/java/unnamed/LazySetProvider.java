/*
 * Collects value providers and turns them into a set on the first get: the set is created under
 * the lock, filled from each provider's get, and the provider set is then dropped. addProvider
 * queues a provider before that point and adds its value at once afterwards. Callers receive a
 * read-only view of the live set, and equal values collapse into one entry.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class LazySetProvider<T> implements Continuation2<Set<T>> {
  private volatile Set<T> resolvedSet = null;
  private volatile Set<Continuation2<T>> providers = Collections.newSetFromMap(
      new ConcurrentHashMap<Continuation2<T>, Boolean>());

  LazySetProvider(Collection<Continuation2<T>> providers) {
    this.providers.addAll(providers);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static LazySetProvider<?> of(Collection<Continuation2<?>> providers) {
    Set cast = (Set) providers;
    return new LazySetProvider<>(cast);
  }

  private synchronized void resolve() {
    for (Continuation2<T> provider : providers) {
      resolvedSet.add(provider.get());
    }
    providers = null;
  }

  synchronized void addProvider(Continuation2<T> newProvider) {
    Set<T> newSet = resolvedSet;
    if (newSet == null) {
      providers.add(newProvider);
      return;
    }
    newSet.add(newProvider.get());
  }

  @Override
  public Set<T> get() {
    // The volatile field lets calls after the first skip the lock.
    if (resolvedSet == null) {
      synchronized (this) {
        if (resolvedSet == null) {
          resolvedSet = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
          resolve();
        }
      }
    }
    return Collections.unmodifiableSet(resolvedSet);
  }
}
