package unnamed;

/**
 * The browser's download drawer over the page: the found videos' quality rows (QualityListAdapter).
 * A row that opens or restarts its file closes it.
 */
public interface DownloadDrawer {
    void closeDrawer();
}
