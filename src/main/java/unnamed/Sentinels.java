/*
 * Three shared BracketedText constants, created once when the class loads, so every use of a
 * marker refers to the same instance.
 */
package unnamed;

/**
 * Shared marker values.
 */
public final class Sentinels {

    public static final BracketedText NULL_MARKER =
            new BracketedText("NULL");

    public static final BracketedText UNINITIALIZED_MARKER =
            new BracketedText("UNINITIALIZED");

    public static final BracketedText DONE_MARKER =
            new BracketedText("DONE");
}
