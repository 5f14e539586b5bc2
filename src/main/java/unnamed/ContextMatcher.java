package unnamed;

public interface ContextMatcher<R> {
    ContextSource getContext();

    boolean matches(Object context, Object match);
}
