package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files (data folder, its folder on the storage, the scan cache) and the clean-up of
 * titles read from media tags.
 */
public class StringCleaner {

    private static Context context() {
        return ApplicationState.getAppContext();
    }

    /** The app's data folder, ending with a slash. */
    public static String getBasePath() {
        return context().getApplicationInfo().dataDir + File.separator;
    }

    /** Root of the shared storage. */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's own folder on the storage. */
    public static String getPrimaryDir() {
        File dir = context().getExternalFilesDir(null);
        return (dir != null ? dir : context().getFilesDir()).getAbsolutePath();
    }

    /** Folder of the app's cache files (the folder list of the last scan). */
    public static String getCacheDir() {
        return context().getCacheDir().getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** A tag value without surrounding blanks; null stays null. */
    public static String clean(String text) {
        return text == null ? null : text.trim();
    }

    /** Runs of blanks inside a title made one space. */
    public static String normalize(String text) {
        return text == null ? null : text.replaceAll("\\s+", " ").trim();
    }
}
