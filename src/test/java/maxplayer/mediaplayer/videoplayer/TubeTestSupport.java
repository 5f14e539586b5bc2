package maxplayer.mediaplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.Room;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import maxplayer.mediaplayer.videoplayer.youtubeapi.TubeDatabase;
import maxplayer.mediaplayer.videoplayer.youtubeapi.YoutubeApi;

/**
 * Starts the tube tests past the two hidden-string stops of the tube database: its file name and its
 * schema SQL are hidden (""), so the test lays the database file down as the schema would and opens it
 * under a name of its own; and points the YoutubeApi setting at the stand-in server.
 */
final class TubeTestSupport {
    private TubeTestSupport() {
    }

    static TubeDatabase openDatabase(Context context) {
        String name = "tube_test.db";
        context.deleteDatabase(name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        db.execSQL("CREATE TABLE tube_cache (cacheKey TEXT NOT NULL PRIMARY KEY, query TEXT NOT NULL, pageIndex INTEGER NOT NULL,"
                + " resultJson TEXT NOT NULL, videoCount INTEGER NOT NULL, nextPageToken TEXT, ttlSeconds INTEGER NOT NULL,"
                + " fetchedAt INTEGER NOT NULL, expiresAt INTEGER NOT NULL, checkedAt INTEGER NOT NULL, isFresh INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE tube_favorite (videoId TEXT NOT NULL PRIMARY KEY, title TEXT NOT NULL, channelTitle TEXT NOT NULL,"
                + " thumbnailUrl TEXT, durationRaw TEXT, viewCount INTEGER NOT NULL, addedAt INTEGER NOT NULL, keyword TEXT, cacheTtlHours INTEGER)");
        db.execSQL("CREATE TABLE tube_history (videoId TEXT NOT NULL PRIMARY KEY, title TEXT NOT NULL, channelTitle TEXT NOT NULL,"
                + " thumbnailUrl TEXT, durationRaw TEXT, viewCount INTEGER NOT NULL, playedAt INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY, identity_hash TEXT)");
        db.execSQL("INSERT INTO room_master_table (id, identity_hash) VALUES (42, '')");
        db.setVersion(1);
        db.close();
        TubeDatabase database = Room.databaseBuilder(context, TubeDatabase.class, name).build();
        TubeDatabase.setInstance(database);
        return database;
    }

    static void pointAt(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(YoutubeApi.BASE_URL_KEY, url).commit();
    }

    /** Runs the main looper (its clock too) until the condition holds (background work finishes on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
