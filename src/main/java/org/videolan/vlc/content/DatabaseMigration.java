/*
 * Copies a legacy database file into the application's database location when no database exists
 * there yet. copyLegacyDatabase leaves an existing database untouched, otherwise tries the primary
 * legacy path, then the alternate one, and copies the first file found. getExecutor hands out a
 * single-thread executor made on first use.
 */
package org.videolan.vlc.content;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.ApplicationState;
import unnamed.FileUtils;
import unnamed.StringDecoder;
import unnamed.StringCleaner;

public class DatabaseMigration {

    private static final String legacyDbPath = StringCleaner.getBasePath() + StringDecoder.decode("", "") + StringDecoder.decode("", "");
    private static final String legacyDbPathAlt = StringCleaner.getBasePath() + StringDecoder.decode("", "") + StringDecoder.decode("", "") + StringDecoder.decode("", "");
    private static Executor converter;

    /**
     * Creates the executor on first call and reuses it afterwards, so tasks run one at a time in
     * the order they are submitted.
     */
    static Executor getExecutor() {
        if (converter == null)
            converter = Executors.newSingleThreadExecutor();
        return converter;
    }

    static void copyLegacyDatabase() {
        File database = ApplicationState.getInstance().getDatabasePath(StringDecoder.decode("", ""));
        if (database.exists())
            return;
        File legacy = new File(legacyDbPath);
        if (!legacy.exists()) {
            legacy = new File(legacyDbPathAlt);
            if (!legacy.exists())
                return;
        }
        FileUtils.copyFile(legacy, database);
    }
}
