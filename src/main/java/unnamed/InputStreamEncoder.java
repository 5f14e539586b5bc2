/*
 * Copies an input stream into an output stream through a pooled byte buffer, returning true at end
 * of stream and false on any IOException.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamEncoder implements Encoder<InputStream> {
    private static final String TAG = "StreamEncoder";

    @Override
    public boolean encode(InputStream data, OutputStream os) {
        byte[] buffer = ByteArrayPool.get().getBytes();

        try {
            while (true) {
                int bytesRead = data.read(buffer);
                if (bytesRead == -1) {
                    return true;
                }
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.DEBUG);
            return false;
        } finally {
            // Returns the buffer to the pool on every path; neither stream is closed here.
            ByteArrayPool.get().releaseBytes(buffer);
        }
    }

    @Override
    public String getId() {
        return "";
    }
}
