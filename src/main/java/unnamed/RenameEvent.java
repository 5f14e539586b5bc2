package unnamed;

/** EventBus event: a file or folder was renamed from oldPath to newPath. */
public class RenameEvent {
    public final String oldPath;
    public final String newPath;
    /** The name part of newPath. */
    public final String newName;
    public final boolean folderRename;
    /** Set by the screen that already changed its list. */
    public boolean handled;
    /** The playlists need no update. */
    public boolean skipPlaylists;

    public RenameEvent(String oldPath, String newPath, boolean folderRename) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.folderRename = folderRename;
        this.newName = newPath == null ? null : new java.io.File(newPath).getName();
    }
}
