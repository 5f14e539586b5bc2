/*
 * Read-only accessors for a track's type code, description, MediaFormat, MIME type and language.
 */
package unnamed;

import android.media.MediaFormat;

public interface FormatInfo {

  public int getTrackType();
  public String getDescription();
  public MediaFormat getFormat();
  public String getMimeType();
  public String getLanguage();

}
