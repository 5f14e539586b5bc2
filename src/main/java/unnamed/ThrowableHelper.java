package unnamed;

import kotlin.ExceptionsKt;

/**
 * Forwards its arguments unchanged to ExceptionsKt.addSuppressed.
 */
public final class ThrowableHelper {
    public static void addSuppressed(Throwable main, Throwable suppressed) {
        ExceptionsKt.addSuppressed(main, suppressed);
    }
}
