package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage volumes of the device: the primary storage and the other mounted volumes (SD cards, USB drives)
 * whose folders the scan and the folder picker also walk.
 */
public class DeviceInfo {

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Roots of the mounted volumes other than the primary storage. */
    public static ArrayList<String> getSuspiciousMounts() {
        ArrayList<String> mounts = new ArrayList<>();
        Context context = ApplicationState.getAppContext();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int cut = path.indexOf("/Android/");
            String root = cut > 0 ? path.substring(0, cut) : path;
            if (!root.equals(externalStorageDir) && !mounts.contains(root)) {
                mounts.add(root);
            }
        }
        return mounts;
    }
}
