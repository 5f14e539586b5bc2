/*
 * Keeps typed attributes in an insertion-ordered map keyed by AttributeKey and leaves lookup to
 * subclasses; the shared empty variant returns null for every key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AttributeStore {
    private final Map<AttributeKey<?>, Object> entries = new LinkedHashMap<>();

    public static interface AttributeKey<T> {
    }

    public static final class EmptyAttributeStore extends AttributeStore {
        public static final EmptyAttributeStore INSTANCE = new EmptyAttributeStore();

        private EmptyAttributeStore() {
        }

        @Override
        public <T> T get(AttributeKey<T> attributeKey) {
            return null;
        }
    }

    public abstract <T> T get(AttributeKey<T> attributeKey);

    /**
     * Hands out the live map rather than a copy, so a caller's edits change this store.
     */
    public final Map<AttributeKey<?>, Object> getEntries() {
        return this.entries;
    }
}
