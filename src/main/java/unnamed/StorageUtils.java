/*
 * Reports storage usage and resolves app folders on device storage. The two describe methods read
 * block counts from StatFs and format used and total size into a string resource. getFreeSpaceMb
 * turns the data partition's free blocks into megabytes. getStoragePaths lists the roots of
 * secondary volumes. The download and save folder getters share one helper that falls back to
 * internal storage and creates the folder. The methods share no state; internalPath is set once
 * when the class loads.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
    public static String describeDataStorage(Context context) {
        String summary = "";
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            // Used bytes are (total blocks minus available blocks) times block size, so used plus
            // free equals total. Both sizes become readable strings for the format resource, used
            // first.
            summary = context.getString(ReportTypes.STORAGE_SUMMARY,
                Formatter.formatFileSize(context, (blockCount - availableBlocks) * blockSize),
                Formatter.formatFileSize(context, blockSize * blockCount));
            return summary;
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        } catch (Error error) {
            error.printStackTrace();
        }
        // Reached only after an Error, so summary is still empty here.
        return summary;
    }

    /**
     * Same computation as describeDataStorage but for any path; a path StatFs cannot read throws,
     * and the catch returns an empty string.
     */
    public static String describeStorage(Context context, String path) {
        String summary = "";
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            summary = context.getString(ReportTypes.STORAGE_SUMMARY,
                Formatter.formatFileSize(context, (blockCount - availableBlocks) * blockSize),
                Formatter.formatFileSize(context, blockSize * blockCount));
            return summary;
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        } catch (Error error) {
            error.printStackTrace();
        }
        return summary;
    }

    /**
     * Free space of the data partition in MB; falls back to 100 when it can't be read or isn't positive.
     */
    public static float getFreeSpaceMb() {
        try {
            File dataDirectory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDirectory.getPath());
            long bSize = statFs.getBlockSize();
            long bCount = statFs.getAvailableBlocks();
            // The first two divisions are long integer math, so the kilobyte part truncates before
            // the float division. For example, 4096-byte blocks × 262144 blocks gives 1073741824,
            // then 1048576, then 1024.0 MB.
            final float size_float = bSize * bCount / 1024 / 1024.0F;
            Log.e("free size：", size_float + "M");
            if (size_float > 0)
                return size_float;
            else {
                return 100;
            }
        } catch (VerifyError verifyError) {
            verifyError.printStackTrace();
            return 100.0F;
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return 100;

    }

    /** Root of the primary (internal) shared storage. */
    public static final String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Roots of the other storage volumes (SD cards, USB drives) the app can reach. */
    public static ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Index 0 is the primary shared storage, so the loop starts at 1. Entries are null for
        // volumes that are not currently mounted.
        File[] dirs = ApplicationState.getAppContext().getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int appDir = path.indexOf("/Android/data/");
            // Cuts the app-specific suffix to get the volume root, e.g.
            // "/storage/ABCD-1234/Android/data/pkg/files" becomes "/storage/ABCD-1234". The path
            // is kept whole if the marker is missing or starts at index 0.
            paths.add(appDir > 0 ? path.substring(0, appDir) : path);
        }
        return paths;
    }

    /** Folder the downloads are written to; made when missing. */
    public static File getDownloadDir(Context context) {
        return appDir(context, Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getStorageDir(Context context) {
        return getDownloadDir(context);
    }

    /** Folder saved statuses and clips are written to; made when missing. */
    public static File getSaveDir(Context context) {
        return appDir(context, Environment.DIRECTORY_MOVIES);
    }

    public static File getSaveDirectory(Context context) {
        return getSaveDir(context);
    }

    private static File appDir(Context context, String type) {
        // This returns null when shared storage is unavailable, and the folder then goes under the
        // internal files directory with the same type name.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
