/*
 * Turns a Failure outcome back into its stored throwable, thrown without a checked-exception
 * declaration; any other outcome returns normally.
 */
package unnamed;

final class FailureRethrower {
    public static final void rethrowFailure(Outcome<?> result) {
        try {
            if (result instanceof Failure) {
                throw ((Failure) result).error;
            }
        } catch (Throwable throwable) {
            // Catching and rethrowing here lets checked throwables escape; a null error becomes a
            // NullPointerException the same way.
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
