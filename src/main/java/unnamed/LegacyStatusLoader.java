package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * The messenger's status folders read as plain files (before scoped storage, API 29 and lower).
 */
public class LegacyStatusLoader {
    private static final String[] STATUS_FOLDERS = {
            "WhatsApp/Media/.Statuses",
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
    };

    /** The images and videos of every status folder found; other files are left out. */
    public static ArrayList<StatusItem> loadAll() {
        ArrayList<StatusItem> statuses = new ArrayList<StatusItem>();
        for (String folder : STATUS_FOLDERS) {
            File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && (MimeClassifier.getInstance().isImage(name) || MimeClassifier.getInstance().isVideo(name))) {
                    statuses.add(new StatusItem(null, file.getAbsolutePath(), name));
                }
            }
        }
        return statuses;
    }
}
