/*
 * Static null guards. The requireNonNull methods return the argument unchanged or throw
 * NullPointerException, one of them with a message.
 */
package unnamed;

public final class NullChecks {
    public static <T> T requireNonNullObject(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    /**
     * Returns nothing. A null object raises IllegalStateException built from the class's canonical
     * name; for anonymous or local classes that name is null, so the text reads "null must be
     * set".
     */
    public static <T> void requireSet(T obj, Class<T> cls) {
        if (obj == null) {
            String name = cls.getCanonicalName();
            throw new IllegalStateException("" + name + " must be set");
        }
    }
}
