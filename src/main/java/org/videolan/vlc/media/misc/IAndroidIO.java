/*
 * Declares callbacks for opening, reading, seeking and closing a named input.
 */
package org.videolan.vlc.media.misc;

public interface IAndroidIO {
    int read(byte[] buffer, int size);
    long seek(long offset, int whence);
    int open(String fileName);
    int close();
}
