/*
 * Holds an in-memory body together with a key and a MIME type, and exposes it as a ContentSource.
 * openInputStream streams the raw bytes, while buildResult gzips them into a FileEntry named by
 * the key. A null or empty body makes both return null, so no entry is produced.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

class GzipPayload implements ContentSource {
    private final String key;
    private final String mimeType;
    private final byte[] body;

    GzipPayload(String key, String mimeType, byte[] body) {
        this.key = key;
        this.mimeType = mimeType;
        this.body = body;
    }

    @Override
    public InputStream openInputStream() {
        if (isBodyEmpty()) {
            return null;
        }
        return new ByteArrayInputStream(body);
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public SessionReport.Payload.FileEntry buildResult() {
        byte[] zipfile = compressBody();
        if (zipfile == null)
            return null;

        return SessionReport.Payload.FileEntry.builder().setContents(zipfile)
                .setName(key)
                .build();
    }

    private byte[] compressBody() {
        if (isBodyEmpty()) {
            return null;
        }

        try {
            try (ByteArrayOutputStream os = new ByteArrayOutputStream();
                 GZIPOutputStream gzipOS = new GZIPOutputStream(os);) {
                gzipOS.write(body);
                // finish() writes the gzip trailer into os before toByteArray; without it the
                // returned bytes would be an incomplete gzip stream.
                gzipOS.finish();
                return os.toByteArray();
            }
        } catch (IOException e) {
            // An IOException yields null, which buildResult passes on as a null entry.
            return null;
        }
    }

    private boolean isBodyEmpty() {
        return body == null || body.length == 0;
    }
}
