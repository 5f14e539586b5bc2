package unnamed;

import java.util.List;

/**
 * Source of media files.
 */
public interface MediaSource {

	/**
	 * Returns the file entries found under the given directory path.
	 */
	public List<String> listFiles(String dirPath);

	public void registerObserver(MediaItem mediaItem);

}
