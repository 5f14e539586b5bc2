/*
 * Callback receiving a source file together with its backup file.
 */
package unnamed;

import java.io.File;

public interface FilePairCallback {
    void onFilePair(File srcFile, File bkupFile);
}
