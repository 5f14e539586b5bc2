/*
 * Names the two backup file types by extension; getTempName puts ".temp" before the extension, so
 * ZIP gives ".temp.zip".
 */
package unnamed;

public enum BackupFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    BackupFormat(String extension) {
        this.extension = extension;
    }

    public String getTempName() {
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
