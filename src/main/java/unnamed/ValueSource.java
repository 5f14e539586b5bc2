package unnamed;

public interface ValueSource<V> extends KCallable<V> {
}
