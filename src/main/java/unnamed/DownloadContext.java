package unnamed;

/**
 * Types the downloader is configured with at start-up (BaseApplication.initDownloader): the task
 * factory and the hasher that turns a download's url/path into its task id.
 */
public class DownloadContext {

    /** Makes the downloader's per-app objects; the app hands in an AppDownloadFactory. */
    public interface Factory {
    }

    /** Computes the id of a download task from its url and target path. */
    public interface KeyHasher {
        int computeHash(String url, String path, boolean pathAsDirectory);

        int computeHashWithId(int taskId, String url, String path, boolean pathAsDirectory);
    }
}
