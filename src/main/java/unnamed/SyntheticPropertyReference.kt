/*
 * Base for property references that can mark themselves as synthetic Java properties. The flags
 * bits set both the Java flag passed to CallableReference and synthetic mode. In synthetic mode
 * the reference is its own reflected form: compute returns this, getReflected throws, and toString
 * uses fixed text.
 */
package unnamed

import kotlin.jvm.internal.CallableReference

abstract class SyntheticPropertyReference : CallableReference, ValueSource {
    private val isSynthetic: Boolean

    constructor() {
        isSynthetic = false
    }

    constructor(
        receiver: Any?, owner: Class<*>?, name: String?, signature: String?,
        flags: Int
    ) : super(
        receiver, owner, name, signature, flags and JAVA_BIT == JAVA_BIT
    ) {
        // With flags 3 both bits match, giving a synthetic Java reference; with 1 only the Java
        // bit is set.
        isSynthetic = flags and SYNTHETIC_BIT == SYNTHETIC_BIT
    }

    override fun getReflected(): ValueSource? {
        return if (isSynthetic) {
            throw UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties")
        } else super.getReflected() as ValueSource?
    }

    override fun compute(): KCallable<*>? {
        return if (isSynthetic) this else super.compute()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // References of this type are equal by owner, name, signature and bound receiver. hashCode
        // omits the receiver, but equal objects still hash alike.
        return if (other is SyntheticPropertyReference) {
            val that: CallableReference = other as CallableReference
            (owner == that.getOwner()
                    && name == that.getName()
                    && signature == that.signature
                    && boundReceiver == that.boundReceiver)
        } else if (other is ValueSource) {
            other.equals(compute())
        } else false
    }

    override fun hashCode(): Int {
        return (owner.hashCode() * 31 + name.hashCode()) * 31 + signature.hashCode()
    }

    override fun toString(): String {
        val reflected: KCallable<*>? = compute()
        return if (reflected !== this) {
            reflected.toString()
        } else "property $name (Kotlin reflection is not available)"
    }

    companion object {
        private const val JAVA_BIT = 1
        private const val SYNTHETIC_BIT = 2
    }
}
