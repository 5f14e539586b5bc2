/*
 * Reads one file from disk, gzip-compresses it in memory and returns it as a named file entry for
 * a report payload. build reads the file through openStream, compresses it with readGzipBytes and
 * wraps the bytes with the given name. A missing, non-regular or unreadable file makes build
 * return null instead of throwing. The key is only stored and returned by getKey.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

class GzippedFileLoader implements ContentSource {

    private final String name;
    private final String key;
    private final File file;

    GzippedFileLoader(String name, String key, File file) {
        this.name = name;
        this.key = key;
        this.file = file;
    }

    // Gzip-compresses the file's contents; returns null if the file is missing or cannot be read.
    private byte[] readGzipBytes() {
        byte[] buffer = new byte[8192];
        try (InputStream in = openStream();
             ByteArrayOutputStream out = new ByteArrayOutputStream();
             GZIPOutputStream gzipOut = new GZIPOutputStream(out)) {
            // When openStream returns null, this returns null before anything is compressed;
            // try-with-resources skips closing a null resource.
            if (in == null) {
                return null;
            }
            while (true) {
                int read = in.read(buffer);
                // read returns -1 at end of stream, and a zero count also ends the loop.
                if (read <= 0) {
                    break;
                }
                gzipOut.write(buffer, 0, read);
            }
            // finish writes the gzip trailer before the bytes are taken; gzipOut is only closed
            // after the return value is built, so without finish the array would hold an
            // incomplete stream.
            gzipOut.finish();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public InputStream openStream() {
        // Absent paths and directories give null instead of an exception.
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ReportModel.FilesPayload.FileEntry build() {
        byte[] jsBytes = readGzipBytes();
        if (jsBytes != null) {
            return ReportModel.FilesPayload.FileEntry.builder().setContents(jsBytes).setFilename(name).build();
        }
        return null;
    }
}
