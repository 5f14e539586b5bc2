/*
 * Holds a value either strongly or softly, the kind chosen by a process-wide volatile setting that
 * defaults to SOFT. Null values share one EMPTY instance, which reports isEmpty and refuses a
 * non-null getOrSet.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * Object reference that is either strongly or softly referenced.
 */
public abstract class ValueReference<V>
{
    public static enum ReferenceType
    {
        STRONG,
        SOFT
    }

    private static volatile ReferenceType referenceType = ReferenceType.SOFT;
    private static final ValueReference EMPTY = new EmptyRef();

    public abstract V get();
    public boolean isEmpty() { return false; }

    /**
     * Stores {@code newValue} if this reference no longer holds a value.
     *
     * @return the value held after the call
     */
    public abstract V getOrSet(V newValue);

    public static boolean isStrong()
    {
        return referenceType == ReferenceType.STRONG;
    }

    @SuppressWarnings("unchecked")
    public static <V> ValueReference<V> of(V val)
    {
        if (val == null) return (ValueReference<V>) EMPTY;

        // The setting is read at creation, so existing references keep their kind if it changes.
        return referenceType == ReferenceType.STRONG ? new StrongRef<>(val) : new SoftRef<>(val);
    }

    private static final class StrongRef<V> extends ValueReference<V>
    {
        private V value;

        StrongRef(V value)
        {
            this.value = value;
        }

        @Override
        public V get()
        {
            return value;
        }

        @Override
        public V getOrSet(V newValue)
        {
            // A strong reference built by of never loses its non-null value, so newValue is
            // ignored.
            return value;
        }
    }

    private static final class SoftRef<V> extends ValueReference<V>
    {
        private Reference<V> ref;

        SoftRef(V value)
        {
            ref = new SoftReference<>(value);
        }

        @Override
        public V get()
        {
            return ref.get();
        }

        /**
         * Synchronized so two threads refilling a cleared reference agree: the first stores its
         * value and the second gets that value back.
         */
        @Override
        public synchronized V getOrSet(V newValue)
        {
            V prev = ref.get();
            // After the collector clears the soft reference, prev is null and newValue is stored
            // in a fresh one.
            if (prev != null) return prev;
            ref = new SoftReference<>(newValue);
            return newValue;
        }
    }

    private static final class EmptyRef<V> extends ValueReference<V>
    {
        @Override public V get() { return null; }
        @Override public boolean isEmpty() { return true; }

        @Override
        public V getOrSet(V newValue)
        {
            // An empty reference stays empty; only null is accepted, and it returns null.
            if (newValue != null)
                throw new ValueStateException("resetting a null value to a non-null value");

            return null;
        }
    }
}
