package unnamed;

/** One renamed file: its old and its new path. */
public class RenamePair {
    public final String oldPath;
    public final String newPath;

    public RenamePair(String oldPath, String newPath) {
        this.oldPath = oldPath;
        this.newPath = newPath;
    }
}
