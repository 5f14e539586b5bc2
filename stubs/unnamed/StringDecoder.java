// Stand-in for the app's hidden-string decoder: it decodes nothing. Every method hands back its
// first argument unchanged, so each hidden string of the code stays the (empty) text it is given.
package unnamed;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }

    public static String get(String encoded, String key) {
        return encoded;
    }

    public static String joinParts(String first, String second) {
        return first;
    }
}
