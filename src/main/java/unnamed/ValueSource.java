/*
 * Marker interface extending Kotlin's KCallable without adding members.
 */
package unnamed;

import kotlin.reflect.KCallable;

public interface ValueSource<V> extends KCallable<V> {
}
