/*
 * Unchecked exception that carries a tag string and an arbitrary data object beside its message.
 */
package unnamed;

public class TypedException extends RuntimeException {

    public final String tag;
    public final Object data;

    TypedException(String tag, String message, Object data) {
        super(message);
        this.tag = tag;
        this.data = data;
    }
}
