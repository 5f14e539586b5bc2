/*
 * A ContextSource that holds no entries, kept as one Serializable singleton built in the static
 * initializer. get returns null, fold returns the initial value, minusKey returns this context and
 * plus returns the other context unchanged.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyCoroutineContext implements ContextSource, Serializable {
    public static final EmptyCoroutineContext INSTANCE;

    private EmptyCoroutineContext() {
    }

    @Override
    public ContextSource plus(ContextSource context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding any context to an empty one gives exactly that context, so nothing new is
        // allocated.
        return context;
    }


    @Override
    public <R> R fold(R initial, BiFunction<? super R, ? super ContextSource.Entry, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public <E extends Entry> E get(EntryKey<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public ContextSource minusKey(EntryKey<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        // The hash is a fixed zero because the object carries no state to hash.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    static {
        EmptyCoroutineContext instance = new EmptyCoroutineContext();
        INSTANCE = instance;
    }
}
