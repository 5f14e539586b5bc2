package unnamed;

import android.net.Uri;

/**
 * One status found in the messenger's status folder: a document Uri (granted folder) or a file
 * path (legacy folder), and whether it is selected for saving.
 */
public class StatusItem {
    private final Uri uri;
    private final String filePath;
    private final String fileName;
    private boolean selected;

    public StatusItem(Uri uri, String filePath, String fileName) {
        this.uri = uri;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /** Null for a status read from the legacy folder. */
    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isVideo() {
        return MimeClassifier.getInstance().isVideo(fileName);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
