/*
 * Reads any JSON value into plain Java objects: arrays become ArrayList, objects become
 * OrderedMap, strings, booleans and null stay as they are, and numbers become whatever the chosen
 * NumberExtractor returns. The read loop keeps an explicit stack of open containers instead of
 * recursing, so deep nesting uses heap rather than call stack. Writing looks up the adapter for
 * the value's runtime class and delegates to it. Factories from getFactory hand out this adapter
 * only for the raw type Object.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends JsonAdapter<Object> {
    /**
     * Shared factory for the double policy, so getFactory returns the same instance instead of
     * building a new one per call.
     */
    private static final JsonAdapterFactory DOUBLE_FACTORY =
            newFactory(NumberPolicy.DOUBLE);


    private final JsonMapper gson;
    private final NumberExtractor numberStrategy;

    private ObjectTypeAdapter(JsonMapper gson, NumberExtractor numberStrategy) {
        this.gson = gson;
        this.numberStrategy = numberStrategy;
    }

    public static JsonAdapterFactory getFactory(NumberExtractor toNumberStrategy) {
        if (toNumberStrategy == NumberPolicy.DOUBLE) {
            return DOUBLE_FACTORY;
        }

        return newFactory(toNumberStrategy);
    }

    private static JsonAdapterFactory newFactory(NumberExtractor toNumberStrategy) {
        return new JsonAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> JsonAdapter<T> create(JsonMapper gson, TypeRef<T> type) {
                // Any other requested type gets null from this factory.
                if (type.getRawType() == Object.class) {
                    return (JsonAdapter<T>) new ObjectTypeAdapter(gson, toNumberStrategy);
                }
                return null;
            }
        };
    }

    private Object readPrimitive(JsonReader2 in, JsonToken token) {
        switch (token) {
            case STRING:
                return in.nextString();
            case NUMBER:
                return numberStrategy.extract(in);
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Reached for tokens that cannot start a value, such as END_ARRAY or NAME.
                throw new IllegalStateException("Unexpected token: " + token);
        }
    }

    private Object readContainerStart(JsonReader2 in, JsonToken token) {
        switch (token) {
            case BEGIN_ARRAY:
                in.beginArray();
                return new ArrayList<Object>();
            case BEGIN_OBJECT:
                in.beginObject();
                return new OrderedMap<String, Object>();
            default:
                // Returns null for a primitive token, which has not been consumed yet.
                return null;
        }
    }

    @Override
    public Object read(JsonReader2 in) {
        // Either List or Map
        Object current;

        JsonToken token = in.peek();
        current = readContainerStart(in, token);
        if (current == null) {
            return readPrimitive(in, token);
        }

        // Holds the containers that enclose current; it is empty while current is the top-level
        // value.
        Deque<Object> stack = new ArrayDeque<Object>();

        while (true) {
            if (in.hasNext()) {
                String name = null;
                // Name is only used for JSON object members
                if (current instanceof Map) {
                    name = in.nextName();
                }

                token = in.peek();
                // A nested container is added to its parent before being filled, then becomes
                // current while the parent is pushed. For example, with [1,{"a":true}] the map is
                // added to the list, filled with a=true, and when it closes the list is popped
                // back.
                Object value = readContainerStart(in, token);
                boolean isContainer = value != null;

                if (value == null) { // Not a JSON array/object, so it's a primitive
                    value = readPrimitive(in, token);
                }

                if (current instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> list = (List<Object>) current;
                    list.add(value);
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) current;
                    // By the Map contract, a repeated name replaces the earlier value.
                    map.put(name, value);
                }

                if (isContainer) {
                    stack.addLast(current);
                    current = value;
                }
            } else {
                if (current instanceof List) {
                    in.endArray();
                } else {
                    in.endObject();
                }

                // An empty stack at a container's end means the top-level container has just
                // closed.
                if (stack.isEmpty()) {
                    return current; // Bottom out with array or object as top-level
                } else {
                    current = stack.removeLast();
                }
            }
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        JsonAdapter<Object> typeAdapter = gson.getAdapter((Class<Object>) value.getClass());
        // When the runtime class resolves back to this adapter, as for a plain new Object(), it
        // writes {} instead of recursing into write without end.
        if (typeAdapter instanceof ObjectTypeAdapter) {
            out.beginObject();
            out.endObject();
            return;
        }

        typeAdapter.write(out, value);
    }
}
