/*
 * Lets any Comparator be used where a Guava Ordering is needed. Comparison, equality, hash and
 * text all come from the wrapped comparator.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

import com.google.common.collect.Ordering;

/**
 * Wraps a plain Comparator as an Ordering, and every comparison goes straight to the delegate.
 */
final class ComparatorAdapter<T> extends Ordering<T> implements Serializable {
    final Comparator<T> delegate;

    ComparatorAdapter(Comparator<T> delegate) {
        // The delegate passes through Checks.checkNotNull before it is stored, and compare, equals
        // and hashCode then call it directly.
        this.delegate = Checks.checkNotNull(delegate);
    }

    @Override
    public int compare(T a, T b) {
        return delegate.compare(a, b);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ComparatorAdapter) {
            ComparatorAdapter<?> that = (ComparatorAdapter<?>) object;
            // Two adapters are equal exactly when their delegates are equal, whatever their type
            // arguments.
            return this.delegate.equals(that.delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
