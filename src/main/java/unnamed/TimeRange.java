/*
 * Immutable pair of long start and end values. Instances are made through the fluent Builder,
 * whose fields default to 0, because the constructors are package-private.
 */
package unnamed;

public final class TimeRange {

    /**
     * A range with start and end both 0, taken from a builder that was never changed.
     */
    private static final TimeRange EMPTY = builder().build();
    private final long start;
    private final long end;

    TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static Builder builder() {
        return new Builder();
    }

    @FieldTag(tag = 1)
    public long getStart() {
        return this.start;
    }

    @FieldTag(tag = 2)
    public long getEnd() {
        return this.end;
    }

    public static final class Builder {

        private long start = 0;
        private long end = 0;

        Builder() {
        }

        public TimeRange build() {
            return new TimeRange(start, end);
        }

        public Builder setStart(long start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(long end) {
            this.end = end;
            return this;
        }
    }

}
