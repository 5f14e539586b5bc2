/*
 * Immutable key made of a name, two Format2 parts and one optional offset. The fields are
 * validated once in the constructor and never change afterwards. Two keys are equal only when all
 * five fields match, and hashCode folds the same five fields, so equal keys always hash alike.
 */
package unnamed;

public final class CompositeKey {
    public final String name;

    public final Format2 first;
    public final Format2 second;

    public final int startOffset;

    public final int endOffset;

    public CompositeKey(String name, Format2 first, Format2 second,
                 int startOffset, int endOffset) {
        // 两个偏移中至多一个非零
        Validation.checkArgument(startOffset == 0 || endOffset == 0);
        this.name = Validation.checkNotEmpty(name);
        this.first = Validation.checkNotNull(first);
        this.second = Validation.checkNotNull(second);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CompositeKey that = (CompositeKey) o;
        return startOffset == that.startOffset
                && endOffset == that.endOffset
                && name.equals(that.name)
                && first.equals(that.first)
                && second.equals(that.second);
    }

    @Override
    public int hashCode() {
        // Uses seed 17 and multiplier 31 over the same fields that equals compares. Integer
        // overflow only wraps the result, which is harmless for a hash.
        int result = 17;

        result = 31 * result + startOffset;
        result = 31 * result + endOffset;
        result = 31 * result + name.hashCode();
        result = 31 * result + first.hashCode();
        result = 31 * result + second.hashCode();

        return result;
    }
}
