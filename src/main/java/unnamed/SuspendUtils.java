package unnamed;

class SuspendUtils extends SuspendIntrinsics {
    /**
     * Returns the marker that a suspending function returns to signal that it has suspended.
     */
    public static Object getSuspendedMarker() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
