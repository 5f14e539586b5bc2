/*
 * Base java.text.Format that carries a primary and a fallback FormatLocale; setTypes stores both
 * together, and getTypeFor returns the fallback only for the FALLBACK kind.
 */
package unnamed;

import java.text.Format;

public abstract class AbstractTypedFormat extends Format {
    private FormatLocale primaryType;
    private FormatLocale fallbackType;

    public final FormatLocale getTypeFor(final FormatLocale.Kind type) {
        // Every other kind, null included, gets the primary value.
        return (type == FormatLocale.FALLBACK) ? this.fallbackType : this.primaryType;
    }

    final void setTypes(final FormatLocale primary, final FormatLocale fallback) {
        // Both values must be set together or both left unset
        if ((primary == null) != (fallback == null)) {
            throw new IllegalArgumentException();
        }
        this.primaryType = primary;
        this.fallbackType = fallback;
    }
}
