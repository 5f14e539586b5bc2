package unnamed;

/**
 * Adds no members, so subclasses must fulfil CoroutineScope themselves.
 */
public abstract class CoroutineScopeBase implements CoroutineScope {}
