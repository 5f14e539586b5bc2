package unnamed;

/**
 * Error handling policy.
 */
public enum ErrorPolicy {

    /**
     * Declaration order fixes ordinal(), so reordering changes any stored or compared ordinals.
     */
    OnErrorDiscard,

    OnErrorRecover
}
