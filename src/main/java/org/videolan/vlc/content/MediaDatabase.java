/*
 * Stores playlists and their media items in SQLite through the inner SQLiteOpenHelper: playlist
 * rows, and media rows tied to a playlist id. Each write method sets the shared static writing
 * flag first and does its work in one transaction, which commits only if setTransactionSuccessful
 * is reached. toContentValues turns a media item into a row and readMediaItem turns it back.
 * Fields that have no column of their own go into a JSON string through serializeExtras and come
 * back out through parseExtras. Read methods return lists, or null when the query throws, and
 * media lists are sorted by v.
 */
package org.videolan.vlc.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;
import unnamed.MediaPair;

class MediaDatabase {
    static final String metaTable = StringDecoder.decode("", "");
    private static final String playListTable = StringDecoder.decode("", "");
    private static final String mediaTable = StringDecoder.decode("", "");
    private static final String idColumn = StringDecoder.decode("", "");
    private static final String nameColumn = StringDecoder.decode("", "");
    private static final String locationColumn = StringDecoder.decode("", "");
    private static final String countColumn = StringDecoder.decode("", "");
    private static final String positionColumn = StringDecoder.decode("", "");
    private static final String timestampColumn = StringDecoder.decode("", "");
    private static final String uriColumn = StringDecoder.decode("", "");
    private static final String playListIdColumn = StringDecoder.decode("", "");
    private static final String flagColumn = StringDecoder.decode("", "");
    private static final String timeColumn = StringDecoder.decode("", "");
    private static final String extrasColumn = StringDecoder.decode("", "");
    private static final String subtitleTrackKey = StringDecoder.decode("", "");
    private static final String subtitleUriKey = StringDecoder.decode("", "");
    private static final String audioUriKey = StringDecoder.decode("", "");
    private static final String audioTrackKey = StringDecoder.decode("", "");
    private static final String indexKey = StringDecoder.decode("", "");
    /**
     * Every write method in this class sets this to true and nothing here clears it; being
     * package-private, other classes in the package can read it.
     */
    static final AtomicBoolean writing = new AtomicBoolean();
    /**
     * readPlayListBean reads the cursor by position 0 to 4, so reordering this array changes which
     * value lands in which bean field.
     */
    private static final String[] playListColumns = new String[]
      {
        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
        StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")
      };
    /**
     * readMediaItem reads positions 0 to 4 in this order, with the row id first and the extras
     * string last.
     */
    private static final String[] mediaColumns = new String[]
      {
        StringDecoder.decode("", ""), StringDecoder.decode("", ""),
        StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")
      };
    private DatabaseHelper helper;

    MediaDatabase(Context context)
      {
        // SQLiteOpenHelper opens or creates the database only on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        this.helper = new DatabaseHelper(context);
      }

    /**
     * The id is put as null so SQLite assigns a fresh row id on insert, and no existing row is
     * overwritten.
     */
    private ContentValues toContentValues(MediaDataItem mediaItem, int playListId)
      {
        ContentValues contentValues = new ContentValues();
        contentValues.putNull(idColumn);
        contentValues.put(uriColumn, mediaItem.i);
        // q true is stored as 0 and false as 1; readMediaItem reverses this by testing the column
        // for 0.
        contentValues.put(flagColumn, mediaItem.q ? 0 : 1);
        contentValues.put(playListIdColumn, playListId);
        contentValues.put(timeColumn, mediaItem.j);
        contentValues.put(extrasColumn, serializeExtras(mediaItem));
        return contentValues;
      }

    private PlayListManager.PlayListBean readPlayListBean(Cursor cursor)
      {
        PlayListManager.PlayListBean bean = new PlayListManager.PlayListBean();
        // Values are read by position, which must match the order of playListColumns.
        bean.id = cursor.getInt(0);
        bean.setName(cursor.getString(1));
        // Column 2 goes through parseName, so a stored marker prefix becomes the prefixed flag
        // rather than part of the location.
        parseName(bean, cursor.getString(2));
        bean.count = cursor.getInt(3);
        bean.position = cursor.getInt(4);
        return bean;
      }

    private MediaDataItem readMediaItem(Cursor cursor)
      {
        MediaDataItem dataItem = new MediaDataItem();
        int id = cursor.getInt(0);
        dataItem.i = cursor.getString(1);
        dataItem.q = cursor.getInt(2) == 0;
        dataItem.j = cursor.getLong(3);
        parseExtras(cursor.getString(4), dataItem);
        // If v is 0 after parsing, for example because the JSON lacks that key and optInt gave 0,
        // the row id takes its place. A row with id 7 and no stored value then sorts as 7.
        if(dataItem.v == 0)
          dataItem.v = id;
        return dataItem;
      }

    /**
     * Returns the id of the first row whose playlist id and path match the selection arguments. It
     * returns -1 when nothing matches or the query throws, and the cursor is closed in every path.
     */
    private int findMediaId(SQLiteDatabase database, int playListId, String filePath)
      {
        Cursor cursor = null;
        try
          {
            cursor = database.query(mediaTable, new String[]
                                      {
                                        idColumn
                                      }, StringDecoder.decode("", ""), new String[]
                                      {
                                        String.valueOf(playListId), filePath
                                      }, null, null, null);
            if(cursor != null && cursor.moveToNext())
              return cursor.getInt(0);
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(cursor != null)
                  cursor.close();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        return -1;
      }

    private static int compareByIndex(MediaDataItem o1, MediaDataItem o2)
      {
        // Integer.compare avoids the overflow that subtracting two large ints could cause.
        // Collections.sort is stable, so items with equal v keep their query order.
        return Integer.compare(o1.v, o2.v);
      }

    private void parseExtras(String json, MediaDataItem dataItem)
      {
        // A null or empty string leaves the item as it was. A malformed string throws in the
        // JSONObject constructor before any field is set, so the item is also unchanged.
        if(json != null && json.length() != 0)
          {
            try
              {
                JSONObject extras = new JSONObject(json);
                // optInt and optString fall back to 0 and the empty string, so a partial object
                // still sets each of these fields.
                dataItem.u = extras.optInt(subtitleTrackKey);
                dataItem.t = extras.optInt(audioTrackKey);
                dataItem.r = extras.optString(subtitleUriKey);
                dataItem.s = extras.optString(audioUriKey);
                dataItem.v = extras.optInt(indexKey);
              }
            catch (JSONException e)
              {
                e.printStackTrace();
              }
          }
      }

    private String serializeExtras(MediaDataItem mediaDataItem)
      {
        JSONObject extras = new JSONObject();
        // The track and uri entries are written only when q is true, but v is written in both
        // cases. For q false the object holds just the v entry, and parseExtras later reads 0 and
        // empty strings for the rest.
        if(mediaDataItem.q)
          {
            try
              {
                extras.put(subtitleTrackKey, mediaDataItem.u);
                extras.put(audioTrackKey, mediaDataItem.t);
                extras.put(subtitleUriKey, mediaDataItem.r);
                extras.put(audioUriKey, mediaDataItem.s);
              }
            catch (JSONException e)
              {
                e.printStackTrace();
              }
          }
        try
          {
            extras.put(indexKey, mediaDataItem.v);
          }
        catch (JSONException e)
          {
            e.printStackTrace();
          }
        return extras.toString();
      }

    // A leading marker in the stored value sets the prefixed flag and is stripped.
    private void parseName(PlayListManager.PlayListBean bean, String name)
      {
        // A null name skips the marker check, and the location is set to null.
        if(name != null)
          {
            if(name.startsWith(StringDecoder.decode("", "")))
              {
                bean.prefixed = true;
                // Only the marker at the very start is removed, by cutting off as many characters
                // as the marker is long.
                name = name.substring(StringDecoder.decode("", "").length());
              }
          }
        bean.setLocation(name);
      }

    /**
     * Inverse of parseName: the marker is put back in front of the location when prefixed is set,
     * so a save followed by a read gives the same location and flag.
     */
    private void putName(PlayListManager.PlayListBean bean, ContentValues values)
      {
        if(bean.prefixed)
          values.put(locationColumn, StringDecoder.decode("", "") + bean.getLocation());
        else
          values.put(locationColumn, bean.getLocation());
      }

    /**
     * Adds each item as a new row under the playlist and counts the rows for which insert returned
     * a non-negative id. insert returns -1 when a row fails.
     */
    int insertMediaItems(int playListId, Iterable<MediaDataItem> mediaItems)
      {
        writing.set(true);
        SQLiteDatabase database = null;
        int count = 0;
        try
          {
            database = helper.getWritableDatabase();
            // All inserts commit together in endTransaction, and only if setTransactionSuccessful
            // was reached after the loop.
            database.beginTransaction();
            for(MediaDataItem mediaItem : mediaItems)
              {
                ContentValues values = toContentValues(mediaItem, playListId);
                long mediaId = database.insert(mediaTable, null, values);
                if(mediaId >= 0)
                  ++count;
              }
            database.setTransactionSuccessful();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                // The inTransaction check keeps endTransaction from being called when
                // getWritableDatabase or beginTransaction failed before a transaction began.
                if(database != null && database.inTransaction())
                  database.endTransaction();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        return count;
      }

    boolean containsMedia(int playListId, String filePath)
      {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Only a positive id counts as present; the -1 from findMediaId for no match or a failed
        // query gives false.
        return findMediaId(database, playListId, filePath) > 0;
      }

    /**
     * Deletes the playlist row and then all media rows with that playlist id in one transaction,
     * so on an exception neither delete is kept.
     */
    void removePlayList(int playListId)
      {
        writing.set(true);
        SQLiteDatabase database = null;
        try
          {
            database = helper.getWritableDatabase();
            database.beginTransaction();
            database.delete(playListTable, StringDecoder.decode("", ""), new String[]
                              {
                                String.valueOf(playListId)
                              });
            database.delete(mediaTable, StringDecoder.decode("", ""), new String[]
                              {
                                String.valueOf(playListId)
                              });
            database.setTransactionSuccessful();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(database != null && database.inTransaction())
                  database.endTransaction();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
      }

    /**
     * Runs one delete per item, matching on the playlist id and the item's i. A duplicate item in
     * the iterable simply deletes nothing the second time.
     */
    void removeMediaItems(int playListId, Iterable<MediaDataItem> mediaItems)
      {
        writing.set(true);
        SQLiteDatabase database = null;
        try
          {
            database = helper.getWritableDatabase();
            database.beginTransaction();
            for(MediaDataItem mediaItem : mediaItems)
              database.delete(mediaTable, StringDecoder.decode("", ""), new String[]
                                {
                                  String.valueOf(playListId), mediaItem.i
                                });
            database.setTransactionSuccessful();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(database != null && database.inTransaction())
                  database.endTransaction();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
      }

    /**
     * Returns playlists ordered by idColumn, an empty list for an empty table, and null if the
     * query throws before the list is made.
     */
    ArrayList<PlayListManager.PlayListBean> getPlayLists()
      {
        ArrayList<PlayListManager.PlayListBean> playLists = null;
        Cursor cursor = null;
        try
          {
            cursor = helper.getReadableDatabase().query(playListTable, playListColumns, null, null, null, null, idColumn);
            if(cursor != null)
              {
                // getCount sizes the list up front, so the loop adds rows without growing it.
                playLists = new ArrayList<>(cursor.getCount());
                while(cursor.moveToNext())
                  {
                    PlayListManager.PlayListBean playList = readPlayListBean(cursor);
                    playLists.add(playList);
                  }
              }
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(cursor != null)
                  cursor.close();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        return playLists;
      }

    ArrayList<MediaDataItem> getMediaItems(int playListId)
      {
        ArrayList<MediaDataItem> mediaItems = null;
        Cursor cursor = null;
        try
          {
            cursor = helper.getReadableDatabase().query(mediaTable, mediaColumns, StringDecoder.decode("", ""), new String[]
                                                          {
                                                            String.valueOf(playListId)
                                                          }, null, null, null);
            if(cursor != null)
              {
                mediaItems = new ArrayList<>(cursor.getCount());
                while(cursor.moveToNext())
                  {
                    MediaDataItem mediaDataItem = readMediaItem(cursor);
                    mediaItems.add(mediaDataItem);
                  }
              }
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(cursor != null)
                  cursor.close();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        // Sorting happens after the cursor is closed and only when a list exists. Rows arrive in
        // query order and are reordered by v through compareByIndex.
        if(mediaItems != null)
          Collections.sort(mediaItems, (mediaDataItem, mediaDataItem2) -> compareByIndex(mediaDataItem, mediaDataItem2));
        return mediaItems;
      }

    int savePlayList(PlayListManager.PlayListBean playList)
      {
        writing.set(true);
        ContentValues values = new ContentValues();
        // An id of -1 marks a playlist that is not stored yet. A null id lets SQLite assign one,
        // while a known id makes replace overwrite that row.
        if(playList.id == -1)
          values.putNull(idColumn);
        else
          values.put(idColumn, playList.id);
        values.put(nameColumn, playList.getName());
        putName(playList, values);
        values.put(countColumn, playList.getCount());
        values.put(positionColumn, playList.getPosition());
        // The timestamp is refreshed on every save, whether the row is new or replaced.
        values.put(timestampColumn, System.currentTimeMillis());
        SQLiteDatabase database = null;
        int id = -1;
        try
          {
            database = helper.getWritableDatabase();
            database.beginTransaction();
            // replace returns the new row id, or -1 on failure. With the initial -1 this gives -1
            // when the call throws.
            long newId = database.replace(playListTable, null, values);
            // The long row id is narrowed to int because bean ids are read back with getInt.
            id = (int)newId;
            database.setTransactionSuccessful();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(database != null && database.inTransaction())
                  database.endTransaction();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
        return id;
      }

    /**
     * Each pair sets the uri column to second in the rows selected by first. One ContentValues is
     * reused because put replaces the single key on each pass.
     */
    void updateMediaUris(List<MediaPair<String, String>> uris)
      {
        writing.set(true);
        SQLiteDatabase database = null;
        try
          {
            database = helper.getWritableDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            for(MediaPair<String, String> uri : uris)
              {
                values.put(uriColumn, uri.second);
                database.update(mediaTable, values, StringDecoder.decode("", ""), new String[]{uri.first});
              }
            database.setTransactionSuccessful();
          }
        catch (Exception e)
          {
            e.printStackTrace();
          }
        finally
          {
            try
              {
                if(database != null && database.inTransaction())
                  database.endTransaction();
              }
            catch (Exception e)
              {
                e.printStackTrace();
              }
          }
      }

    /**
     * Built with version 1 and an empty onUpgrade, so only onCreate shapes the schema.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper
      {
        private static final String createTableSql = StringDecoder.decode("", "");
        private static final String createMetaTableSql = StringDecoder.decode("", "");

        private DatabaseHelper(Context context)
          {
            super(context, StringDecoder.decode("", ""), null, 1);
          }

        @Override
        public void onCreate(SQLiteDatabase db)
          {
            // Both tables are created before the insert below, which needs its target table to
            // exist.
            db.execSQL(createTableSql);
            db.execSQL(createMetaTableSql);
            // Seeds one starting row with two null columns, two zeros and the creation time.
            ContentValues contentValues = new ContentValues();
            contentValues.putNull(StringDecoder.decode("", ""));
            contentValues.putNull(StringDecoder.decode("", ""));
            contentValues.put(StringDecoder.decode("", ""), 0);
            contentValues.put(StringDecoder.decode("", ""), 0);
            contentValues.put(StringDecoder.decode("", ""), System.currentTimeMillis());
            db.insert(StringDecoder.decode("", ""), null, contentValues);
          }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
          {
          }
      }
  }
