package unnamed;

/** Two values handed on together (a folder list and its "all videos" group, a key and a value...). */
public class MediaPair<F, S> {

    public final F first;
    public final S second;

    public MediaPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> MediaPair<A, B> create(A first, B second) {
        return new MediaPair<>(first, second);
    }
}
