package unnamed;

public final class SourceWrappers {

    public static final SourceHandle wrap(RawSource rawSource) {
        return new WrappedSource(rawSource);
    }

    // Bit 0 of flags marks the source argument as omitted
    public static SourceHandle wrapOrNull(RawSource rawSource, int flags, Object ignored) {
        if ((flags & 1) != 0) {
            rawSource = null;
        }
        return SourceWrappers.wrap(rawSource);
    }
}
