/*
 * Exposes Kotlin's COROUTINE_SUSPENDED marker to Java callers.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

class SuspendUtils {
    public static Object getSuspendedMarker() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
