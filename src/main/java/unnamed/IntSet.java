/*
 * Immutable set of ints backed by a SparseBooleanArray, filled once through Builder and read by
 * index in ascending key order. Builder appends each key with the value true, so a duplicate key
 * is stored only once. build hands the builder's own array to the new set and marks it built,
 * after which any further add or build fails its state check. equals and hashCode compare keys by
 * position below API level 24 and use the array's own methods from 24 on.
 */
package unnamed;

import android.util.SparseBooleanArray;

public final class IntSet {
    private final SparseBooleanArray values;

    private IntSet(SparseBooleanArray values) {
        this.values = values;
    }

    public int keyAt(int index) {
        Checks.checkIndex(index, 0, size());
        return values.keyAt(index);
    }

    public int size() {
        return values.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntSet)) {
            return false;
        }
        IntSet intSet = (IntSet) o;
        // Below API 24 keys are compared position by position; every stored value is true, so
        // matching keys mean equal sets.
        if (AndroidUtil.SDK_INT < 24) {
            if (size() != intSet.size()) {
                return false;
            }
            for (int i = 0; i < size(); i++) {
                if (keyAt(i) != intSet.keyAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return values.equals(intSet.values);
    }

    @Override
    public int hashCode() {
        if (AndroidUtil.SDK_INT < 24) {
            int size = size();
            for (int i = 0; i < size(); i++) {
                // Example: keys {2, 5} start from size 2, then 2*31+2 = 64, then 64*31+5 = 1989.
                size = (size * 31) + keyAt(i);
            }
            return size;
        }
        return values.hashCode();
    }

    public static final class Builder {
        private boolean built;
        private final SparseBooleanArray values = new SparseBooleanArray();

        public Builder add(int flag) {
            Checks.checkState(!this.built);
            this.values.append(flag, true);
            return this;
        }

        public Builder addSet(IntSet intSet) {
            for (int i = 0; i < intSet.size(); i++) {
                add(intSet.keyAt(i));
            }
            return this;
        }

        public Builder addAll(int... flags) {
            for (int i : flags) {
                add(i);
            }
            return this;
        }

        public Builder addIf(int flag, boolean condition) {
            if (condition) {
                return add(flag);
            }
            return this;
        }

        public IntSet build() {
            // The array is shared with the built set rather than copied, so refusing later adds
            // keeps that set from changing.
            Checks.checkState(!this.built);
            this.built = true;
            return new IntSet(this.values);
        }
    }
}
