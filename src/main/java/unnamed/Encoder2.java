/*
 * Declares one operation: write an object to a writer, which may fail with IOException.
 */
package unnamed;

import java.io.IOException;

public interface Encoder2<T> {
    void write(Object object, Object writer) throws IOException;
}
