/*
 * Converts values to and from JSON text and leaves the byte conversion to StringCodec. A null
 * message maps to null in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMessageCodec implements MessageCodec<Object> {

    public static final JsonMessageCodec INSTANCE = new JsonMessageCodec();

    private JsonMessageCodec() {}

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Object object = JSONUtil.wrap(message);
        // A wrapped String is quoted so the payload is a JSON string literal, for example hi
        // becomes "hi" with its quotes, and not bare text.
        if (object instanceof String) {
            return StringCodec.INSTANCE.encodeMessage(JSONObject.quote((String) object));
        }
        return StringCodec.INSTANCE.encodeMessage(object.toString());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            String string = StringCodec.INSTANCE.decodeMessage(message);
            JSONTokener json = new JSONTokener(string);
            Object value = json.nextValue();
            // Trailing content after the first value, such as the input 1 2, is rejected. This and
            // any JSONException both surface as IllegalArgumentException.
            if (json.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return value;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
