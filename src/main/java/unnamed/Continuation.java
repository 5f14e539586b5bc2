package unnamed;

public interface Continuation<T> {
    ContextSource getContext();

    void resumeWith(Object obj);
}
