/*
 * Abstract base that adds the CoroutineScope interface and declares nothing else.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

public abstract class CoroutineScopeBase implements CoroutineScope {}
