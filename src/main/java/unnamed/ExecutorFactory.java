/*
 * Supplies an Executor through a lazily created singleton provider. The Holder class, and with it
 * INSTANCE, is initialized only on the first getInstance call, and get delegates to
 * provideExecutor, which checks that the serial executor is non-null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements ObjectProvider<Executor> {
    public static ExecutorFactory getInstance() {
        return Holder.INSTANCE;
    }

    public static Executor provideExecutor() {
        return NullChecks.requireNonNull(SerialExecutors.newSerialExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Executor get() {
        return provideExecutor();
    }

    private static final class Holder {
        private static final ExecutorFactory INSTANCE = new ExecutorFactory();
    }
}
