/*
 * Keeps browsing history in a SQLite table named history, opening a new HistoryDatabaseHelper for
 * each call and closing it before returning. Each method catches and prints exceptions itself, so
 * a failure yields an empty or partial list, or no change, rather than an error to the caller.
 * getAllEntries reads the newest 100 rows and feeds both lookups: searchEntries filters them by
 * prefix, and with empty text falls back to getTopEntries, which ranks domains by how often they
 * recur. saveEntry inserts a row or refreshes the one already stored under the same url, and
 * updateItem rewrites one row in place.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class HistoryStore {
    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share a single
     * instance.
     */
    private static HistoryStore instance;

    /**
     * Reads columns by position, so the table must keep url, title and time at indexes 1, 2 and 3;
     * index 0 is not read.
     */
    private HistoryItem cursorToItem(Cursor cursor) {
        HistoryItem entry = new HistoryItem();
        entry.setUrl(cursor.getString(1));
        entry.setTitle(cursor.getString(2));
        entry.setTime(cursor.getLong(3));
        entry.setIcon(AppIcons.HISTORY);
        return entry;
    }

    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    /**
     * Counts how often each domain appears among the newest 100 entries and returns up to five
     * synthetic items, one per domain, ordered by descending count.
     */
    private List<HistoryItem> getTopEntries(Context context) {
        HashMap<String, Integer> frequencyMap = new HashMap<>();
        List<Integer> freqList = new ArrayList<>();
        List<HistoryItem> all = getAllEntries(context);
        
        // Count frequency of each domain
        for (int i = 0; i < all.size(); i++) {
            String domain = StreamUtils.getDomain(all.get(i).getUrl());
            // URLs for which getDomain yields null or "" are left out of the ranking.
            if (!TextUtils.isEmpty(domain)) {
                frequencyMap.put(domain, frequencyMap.containsKey(domain) 
                    ? frequencyMap.get(domain) + 1 : 1);
            }
        }

        // Create list of frequencies
        for (String key : frequencyMap.keySet()) {
            freqList.add(frequencyMap.get(key));
        }

        // Sort frequencies in descending order
        Collections.sort(freqList, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Swapping the arguments sorts the counts from highest to lowest.
                return Integer.compare(o2, o1); // Reverse order
            }
        });

        // Create copy of frequency map for matching
        HashMap<String, Integer> tempMap = new HashMap<>(frequencyMap);
        List<HistoryItem> topEntries = new ArrayList<>();

        // Get top 5 entries or all if less than 5
        int maxEntries = (freqList.size() <= 5) ? freqList.size() : 5;
        
        for (int i = 0; i < maxEntries; i++) {
            for (String key : tempMap.keySet()) {
                // Compares the counts with equals because they are boxed Integer objects; identity
                // comparison is only reliable for small cached values.
                if (tempMap.get(key).equals(freqList.get(i))) {
                    HistoryItem entry = new HistoryItem(key, StreamUtils.formatUrl(key));
                    entry.setIcon(AppIcons.HISTORY);
                    topEntries.add(entry);
                    tempMap.remove(key);
                    break;
                }
            }
        }

        return topEntries;
    }

    public void clearHistory(Context context) {
        HistoryDatabaseHelper helper = null;
        SQLiteDatabase db = null;
        
        try {
            helper = new HistoryDatabaseHelper(context);
            db = helper.getReadableDatabase();
            // Passing null for the where clause removes every row in the table.
            db.delete("history", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public void deleteEntry(Context context, String url) {
        HistoryDatabaseHelper helper = null;
        SQLiteDatabase db = null;
        
        try {
            helper = new HistoryDatabaseHelper(context);
            db = helper.getReadableDatabase();
            String whereClause = "url=?";
            // The url is bound as an argument, so every row whose url exactly equals it is
            // removed, and quotes inside it need no escaping.
            String[] whereArgs = {url};
            db.delete("history", whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public List<HistoryItem> searchEntries(Context context, String searchText) {
        // Show top entries if search text is empty
        if (TextUtils.isEmpty(searchText)) {
            return getTopEntries(context);
        }

        List<HistoryItem> filteredEntries = new ArrayList<>();
        List<HistoryItem> allEntries = getAllEntries(context);

        // Filter entries based on search text
        for (int i = 0; i < allEntries.size(); i++) {
            // Matching runs on the formatUrl form of each stored URL, not on the raw URL.
            String domain = StreamUtils.formatUrl(allEntries.get(i).getUrl());
            
            if (!TextUtils.isEmpty(searchText) && domain.startsWith(searchText)) {
                boolean isDuplicate = false;

                for (int j = 0; j < filteredEntries.size(); j++) {
                    // A result whose URL already contains this formatted form counts as the same
                    // site, and only the shorter raw URL is kept: a 20-character URL replaces a
                    // matching 30-character one.
                    if (filteredEntries.get(j).getUrl().contains(domain)) {
                        // Keep shorter URL if duplicate
                        if (allEntries.get(i).getUrl().length() < filteredEntries.get(j).getUrl().length()) {
                            filteredEntries.set(j, allEntries.get(i));
                        }
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    filteredEntries.add(allEntries.get(i));
                }
            }

            // Checked after each scanned entry, so the scan stops as soon as five results are
            // held.
            if (filteredEntries.size() >= 5) {
                break;
            }
        }

        return filteredEntries;
    }

    public List<HistoryItem> getAllEntries(Context context) {
        HistoryDatabaseHelper helper = null;
        List<HistoryItem> entries = new ArrayList<>(100);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            helper = new HistoryDatabaseHelper(context);
            db = helper.getReadableDatabase();
            // Newest first by time, with at most 100 rows, so older history never reaches the
            // search or the ranking.
            cursor = db.query("history", null, null, null, null, null, "time DESC", "100");
            
            while (cursor.moveToNext()) {
                entries.add(cursorToItem(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Also closes the cursor when an exception skipped the close inside the try block.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return entries;
    }

    /** The entry stored under url takes the updated item's address and title. */
    public void updateItem(Context context, String url, HistoryItem updated) {
        HistoryDatabaseHelper helper = null;
        SQLiteDatabase db = null;

        try {
            helper = new HistoryDatabaseHelper(context);
            db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", updated.getUrl());
            values.put("title", updated.getTitle());
            // Matches rows on the old url; the time column is left unchanged, so the entry keeps
            // its place in the newest-first order.
            db.update("history", values, "url = ?", new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public void saveEntry(Context context, String url, String title) {
        HistoryDatabaseHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            helper = new HistoryDatabaseHelper(context);
            db = helper.getReadableDatabase();
            
            // Check if URL already exists
            String[] columns = {"url"};
            String selection = "url = ?";
            String[] selectionArgs = {url};
            // Fetching at most one url column is enough to learn whether a row with this url
            // already exists.
            cursor = db.query(false, "history", columns, selection, selectionArgs, null, null, null, "1");

            if (cursor.getCount() > 0) {
                // Update existing entry
                ContentValues values = new ContentValues();
                // A null title is stored as "" when an existing row is updated, whereas the insert
                // branch below stores the title as given.
                values.put("title", title == null ? "" : title);
                // Refreshing the time moves a revisited URL to the top of getAllEntries'
                // newest-first order.
                values.put("time", Long.valueOf(System.currentTimeMillis()));
                db.update("history", values, "url = ?", new String[]{url});
            } else {
                // Insert new entry
                ContentValues values = new ContentValues();
                values.put("url", url);
                values.put("title", title);
                values.put("time", Long.valueOf(System.currentTimeMillis()));
                db.insert("history", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
