package unnamed;

/** A download the engine refused under the current network rules. */
public class RestrictedDownloadException extends Exception {
}
