/*
 * A checked exception type that adds nothing beyond a fixed serialization version id.
 */
package org.videolan.vlc.media.exceptions;

public class InMediaException extends Exception {
    private static final long serialVersionUID = 7234746519198099503L;
}
