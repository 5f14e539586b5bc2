package unnamed;

import android.os.Environment;

/** The device's music folder: the folders list shows it first. */
public class PathProvider {
    public static String getStartPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    }
}
