/*
 * Decides whether a media entry passes. Its path must be non-null, start with a decoded prefix and
 * exist on disk. It can then be rejected by any of three checks, and finally by the stored
 * excluded-folder set matched against its lowercased parent path.
 */
package unnamed;

import androidx.media.DataInfo;

import java.io.File;
import java.util.Locale;
import java.util.Set;

/**
 * 判断媒体文件是否应被接受
 */
public class MediaFileFilter {
    /**
     * 已排除的文件夹
     */
    private final Set<String> excludedFolders;

    private final boolean skipHidden;
    private final boolean skipTrashed;
    private final boolean skipAppData;

    /**
     * All three skip flags are false, so every check in isAcceptableFile applies. The excluded set
     * is read once here and stays null when none was ever saved.
     */
    public MediaFileFilter() {
        this.skipHidden = false;
        this.skipAppData = false;
        this.skipTrashed = false;
        this.excludedFolders = ExcludedFoldersFragment
                .getExcludedSet(true);
    }

    boolean isAcceptableFile(DataInfo f) {
        if (f != null && f.j != null
                && f.j.startsWith(StringDecoder.decode("", ""))
                && new File(f.j).exists()) {
            if (!skipHidden && MediaFiles.containsTag(f.j))
                return false;
            if (!skipTrashed && MediaFiles.isInMediaFolder(f.j))
                return false;
            if (!skipAppData && MediaInfoDatabase.hasFlags(f))
                return false;
            // A null set accepts every file that got this far. Otherwise the lowercased
            // getParentPath result is looked up, matching the lowercase form in which the set is
            // stored.
            return excludedFolders == null
                    || !excludedFolders.contains(FileUtils.getParentPath(f.j)
                    .toLowerCase(Locale.ENGLISH));
        } else
            return false;
    }
}
