/*
 * Declaration order, and so ordinal order, is DEFAULT, VERY_LOW, then HIGHEST.
 */
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST,
}
