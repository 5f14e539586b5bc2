// Stand-in for the app's hidden-string table: it decodes nothing. Every method hands back its
// first argument unchanged, so each hidden string of the code stays the (empty) text it is given.
package unnamed;

public final class StringLookup {
    private StringLookup() {
    }

    public static String decode(String encoded, String key) {
        return encoded;
    }

    public static String lookup(String encoded, String key) {
        return encoded;
    }

    public static String get(String encoded, String key) {
        return encoded;
    }

    public static String resolve(String encoded, String key) {
        return encoded;
    }

    public static String decrypt(String encoded, String key) {
        return encoded;
    }
}
