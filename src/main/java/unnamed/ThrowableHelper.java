package unnamed;

/**
 * Forwards its arguments unchanged to ThrowableSupport.addSuppressed.
 */
public final class ThrowableHelper extends ThrowableSupport {
    public static void addSuppressed(Throwable main, Throwable suppressed) {
        ThrowableSupport.addSuppressed(main, suppressed);
    }
}
