/*
 * Base for converters between a value of T and JSON. Subclasses implement read and write; nullSafe
 * wraps an adapter so a JSON null maps to a Java null in both directions; toJsonTree runs write
 * against an in-memory tree writer to build a JsonElement.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonAdapter<T> {
    public abstract T read(JsonReader2 reader);

    public abstract void write(JsonWriter writer, T value) throws IOException;

    /**
     * Returns a new wrapper on each call. On read, the wrapper consumes the null token before
     * returning so the reader moves past it.
     */
    public final JsonAdapter<T> nullSafe() {
        return new JsonAdapter<T>() {
            @Override
            public T read(JsonReader2 jsonReader) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return null;
                }
                return JsonAdapter.this.read(jsonReader);
            }

            @Override
            public void write(JsonWriter jsonWriter, T t) throws IOException {
                if (t == null) {
                    jsonWriter.nullValue();
                }
                else {
                    JsonAdapter.this.write(jsonWriter, t);
                }
            }
        };
    }

    /**
     * An IOException from write is rethrown unchecked as JsonIOException.
     */
    public final JsonElement toJsonTree(T vt) {
        try {
            JsonTreeWriter treeWriter = new JsonTreeWriter();
            write(treeWriter, vt);
            return treeWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
