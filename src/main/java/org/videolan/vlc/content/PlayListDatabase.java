/*
 * Keeps video playlists in a SQLite file with two tables: one row per playlist, and one row per
 * video entry linked by playlist_id. Playlists are read into VideoPlayListManager beans and
 * entries into MediaInfo. savePlayList both inserts and overwrites, and updatePlayList can stamp
 * the modification time first. Entries are matched on playlist id and path by hasMedia,
 * deleteMedia and replaceMediaPath.
 */
package org.videolan.vlc.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/** The video playlists and the videos in each, kept in their own SQLite database. */
class PlayListDatabase extends SQLiteOpenHelper {

    private static final String NAME = "video_playlists.db";
    private static final String PLAYLISTS = "playlists";
    private static final String MEDIA = "playlist_media";

    PlayListDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused after a deletion, so ordering by id gives creation
        // order. playlist_media has no foreign key, so its rows do not cascade when a playlist is
        // deleted.
        db.execSQL("CREATE TABLE " + PLAYLISTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, artwork TEXT,"
                + " media_count INTEGER, position INTEGER, date_modified INTEGER, date_added INTEGER, auto_artwork INTEGER)");
        db.execSQL("CREATE TABLE " + MEDIA + " (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, path TEXT,"
                + " title TEXT, duration INTEGER, size INTEGER, date_modified INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    ArrayList<VideoPlayListManager.PlayListBean> queryPlayLists() {
        ArrayList<VideoPlayListManager.PlayListBean> playLists = new ArrayList<>();
        // Ordered by id, so playlists come back in creation order; the column indexes read below
        // follow this projection.
        try (Cursor cursor = getReadableDatabase().query(PLAYLISTS, new String[]{"id", "name", "artwork", "media_count",
                "position", "date_modified", "date_added", "auto_artwork"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                VideoPlayListManager.PlayListBean playList = new VideoPlayListManager.PlayListBean();
                playList.playListId = cursor.getInt(0);
                playList.setName(cursor.getString(1));
                playList.setArtwork(cursor.getString(2));
                playList.mediaCount = cursor.getInt(3);
                playList.position = cursor.getInt(4);
                playList.dateModified = cursor.getLong(5);
                playList.dateAdded = cursor.getLong(6);
                // SQLite has no boolean type, so the flag is stored as 0 or 1, and any nonzero
                // value reads as true.
                playList.autoArtwork = cursor.getInt(7) != 0;
                playLists.add(playList);
            }
        }
        return playLists;
    }

    /** Inserts a new playlist or replaces the stored one; returns its id. */
    int savePlayList(VideoPlayListManager.PlayListBean playList) {
        ContentValues values = new ContentValues();
        // An id of -1 marks a new playlist: the id column is left out, so SQLite assigns the next
        // one. With an id, replace drops the row holding that id and inserts this one.
        if (playList.playListId != -1) {
            values.put("id", playList.playListId);
        }
        values.put("name", playList.getName());
        values.put("artwork", playList.getArtwork());
        values.put("media_count", playList.mediaCount);
        values.put("position", playList.position);
        values.put("date_modified", playList.dateModified);
        values.put("date_added", playList.dateAdded);
        values.put("auto_artwork", playList.autoArtwork ? 1 : 0);
        // Because id is an INTEGER PRIMARY KEY, the row id that replace returns is the playlist
        // id, or -1 on error. The bean's playListId is not updated here, so callers must use the
        // returned value.
        return (int) getWritableDatabase().replace(PLAYLISTS, null, values);
    }

    /** Saves the playlist; touch marks it modified now. */
    void updatePlayList(VideoPlayListManager.PlayListBean playList, boolean touch) {
        // The timestamp is set on the caller's bean, so the caller sees the new dateModified too.
        if (touch) {
            playList.setDateModified(System.currentTimeMillis());
        }
        savePlayList(playList);
    }

    void deletePlayList(int playListId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(playListId)};
        db.delete(PLAYLISTS, "id = ?", args);
        // The entries are deleted by hand because the schema does not cascade.
        db.delete(MEDIA, "playlist_id = ?", args);
    }

    boolean hasMedia(int playListId, String path) {
        try (Cursor cursor = getReadableDatabase().query(MEDIA, new String[]{"id"}, "playlist_id = ? AND path = ?",
                new String[]{String.valueOf(playListId), path}, null, null, null)) {
            return cursor.moveToNext();
        }
    }

    void insertMedia(int playListId, List<MediaInfo> media) {
        SQLiteDatabase db = getWritableDatabase();
        // The batch runs as one transaction, so its rows commit together. If the loop throws,
        // endTransaction runs without success being set and rolls them all back. No hasMedia check
        // happens here, so inserting the same path twice stores two rows.
        db.beginTransaction();
        try {
            for (MediaInfo info : media) {
                ContentValues values = new ContentValues();
                values.put("playlist_id", playListId);
                values.put("path", info.getPath());
                values.put("title", info.h());
                values.put("duration", info.getDuration());
                values.put("size", info.p);
                values.put("date_modified", info.getLastModified());
                db.insert(MEDIA, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    ArrayList<MediaInfo> queryMedia(int playListId) {
        ArrayList<MediaInfo> media = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(MEDIA, new String[]{"path", "title", "duration", "size",
                "date_modified"}, "playlist_id = ?", new String[]{String.valueOf(playListId)}, null, null, "id")) {
            while (cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.setPath(cursor.getString(0));
                info.setTitle(cursor.getString(1));
                info.z(cursor.getLong(2));
                info.p = cursor.getLong(3);
                info.y(cursor.getLong(4));
                media.add(info);
            }
        }
        return media;
    }

    /**
     * Each path gets its own delete, which removes every row with that path in the playlist.
     * Without a transaction, each delete commits on its own.
     */
    void deleteMedia(int playListId, Iterable<MediaInfo> media) {
        SQLiteDatabase db = getWritableDatabase();
        for (MediaInfo info : media) {
            db.delete(MEDIA, "playlist_id = ? AND path = ?", new String[]{String.valueOf(playListId), info.getPath()});
        }
    }

    /** Moves the playlist's entries at oldPath, or under it, to newPath (except the one at excludePath). */
    boolean replaceMediaPath(int playListId, String oldPath, String newPath, String excludePath) {
        SQLiteDatabase db = getWritableDatabase();
        boolean changed = false;
        try (Cursor cursor = db.query(MEDIA, new String[]{"id", "path"}, "playlist_id = ?",
                new String[]{String.valueOf(playListId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || path.equals(excludePath)) continue;
                // The "/" check keeps siblings that share a prefix out: with oldPath /a/b, both
                // /a/b and /a/b/x.mp4 match, but /a/bc.mp4 does not.
                if (path.equals(oldPath) || path.startsWith(oldPath + "/")) {
                    ContentValues values = new ContentValues();
                    // Only the leading oldPath is swapped: moving /a/b/x.mp4 to newPath /c gives
                    // /c + /x.mp4 = /c/x.mp4.
                    values.put("path", newPath + path.substring(oldPath.length()));
                    db.update(MEDIA, values, "id = ?", new String[]{String.valueOf(cursor.getLong(0))});
                    changed = true;
                }
            }
        }
        return changed;
    }
}
