package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} to which listeners can be added, each with the executor that runs it.
 */
public interface ListenableFuture<V> extends Future<V> {
  public void addListener(Runnable listener, Executor executor);
}
