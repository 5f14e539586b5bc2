/*
 * Static factory for a fixed set of components. Each create method returns a new default instance
 * on every call, while getTypeHandlers returns one shared map from the Bundle and Intent classes
 * to their handlers.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Components {

    /**
     * The map is wrapped as unmodifiable, so any put or remove through getTypeHandlers throws
     * UnsupportedOperationException. Keys are exact Class objects, so a subclass of Bundle finds
     * no entry.
     */
    private static final Map<Class<?>, Object> typeHandlers = Collections.unmodifiableMap(new HashMap<Class<?>, Object>() {{
        put(Bundle.class, new BundleHandler());
        put(Intent.class, new IntentHandler());
    }});

    public static Map<Class<?>, Object> getTypeHandlers() {
        return typeHandlers;
    }

    public static Cache createCache() {
        // The capacity argument works out to 1024 * 1024 = 1,048,576.
        return new SizedCache(1024 * 1024);
    }

    public static ContentFormatter createContentFormatter() {
        return new DefaultContentFormatter();
    }

    public static EntryFormatter createEntryFormatter() {
        return new DefaultEntryFormatter();
    }

    public static Logger createLogger() {
        // Every logger created here gets the fixed name "log".
        return new NamedLogger("log");
    }

    public static KeyFormatter createKeyFormatter() {
        return new RecordKeyFormatter();
    }

    public static ValueFormatter createValueFormatter() {
        return new DefaultValueFormatter();
    }

    public static TraceFormatter createTraceFormatter() {
        return new StackTraceFormatter();
    }

    public static MessageFormatter createMessageFormatter() {
        return new DefaultMessageFormatter();
    }

    public static HeaderFormatter createHeaderFormatter() {
        return new DefaultHeaderFormatter();
    }

    public static LayoutFormatter createLayoutFormatter() {
        return new DefaultLayoutFormatter();
    }
}
