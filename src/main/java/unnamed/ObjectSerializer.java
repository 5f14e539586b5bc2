/*
 * Encodes objects to bytes through one shared ObjectEncoder built with EncoderConfig.CONFIG. The
 * private constructor allows subclasses only within this class's body.
 */
package unnamed;

public abstract class ObjectSerializer {
    private static final ObjectEncoder serializer = ObjectEncoder.builder()
            .configureWith(EncoderConfig.CONFIG)
            .build();

    private ObjectSerializer() {
    }

    public abstract StreamResult getFormat();

    public static byte[] serialize(Object obj) {
        return serializer.encode(obj);
    }
}
