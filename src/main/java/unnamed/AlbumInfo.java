package unnamed;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Class of album information
 */
public class AlbumInfo {
	private long albumId;
	/**
	 * Starts empty so getName returns non-null until setName is called.
	 */
	private String name = "";
	private String artist;
	private long year;
	
	/**
	 * @return the albumId
	 */
	public long getAlbumId() {
		return albumId;
	}

	/**
	 * @return the albumArtUri
	 */
	public Uri getAlbumArtUri() {
		Uri uri = Uri.parse("content://media/external/audio/albumart");
		uri = ContentUris.withAppendedId(uri, albumId);
		return uri;
	}

	/**
	 * @return the albumName
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @param albumId the albumId to set
	 */
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	/**
	 * @param albumName the albumName to set
	 */
	public void setName(String albumName) {
		this.name = albumName;
	}

	/**
	 * @param artist the artist to set
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(long year) {
		this.year = year;
	}
	
}
