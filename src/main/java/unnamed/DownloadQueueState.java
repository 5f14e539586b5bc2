/*
 * Keeps download task ids in two ordered lists, downloading and waiting, and persists both as one
 * JSON string in shared preferences under "resume_all". The single instance loads the lists once
 * from that string. updatePriority and removeId change the lists and call saveState, which skips
 * the write when the JSON's hash matches the last one saved. Every public method except
 * getInstance is synchronized on the instance, and the three priority methods return early when
 * DownloadSettings reports task priority off.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadQueueState {
    private static DownloadQueueState instance = null;
    /**
     * Static, so it tracks the last string written for the whole process; 0 means nothing is
     * recorded yet.
     */
    private static int lastSavedHash = 0;

    private ArrayList<Integer> downloadingIds = new ArrayList<>();
    private ArrayList<Integer> waitingIds = new ArrayList<>();

    public static DownloadQueueState getInstance(Context context) {
        if (instance == null) {
            // The application context is used only during loading; the instance keeps no context.
            instance = new DownloadQueueState(context.getApplicationContext());
        }

        return instance;
    }

    private DownloadQueueState(Context context) {
        loadState(context);
    }

    private String readState(Context context) {

        // The empty default makes the JSONObject constructor throw, which loadState catches, so
        // both lists start empty on first run.
        return AppUtils.getPreferences(context).getString("resume_all", "");

    }

    private void loadState(Context context) {
        String value = readState(context);

        try {
            JSONObject jsonObject = new JSONObject(value);
            JSONArray array = jsonObject.optJSONArray("downloading_json");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Only the first three downloading ids are loaded; stored [4, 8, 15, 16]
                    // becomes [4, 8, 15].
                    if (i <= 2) {
                        downloadingIds.add(array.optInt(i));
                    }
                }
            }

            JSONArray array2 = jsonObject.optJSONArray("waiting_json");
            if (array2 != null) {
                for (int i = 0; i < array2.length(); i++) {
                    waitingIds.add(array2.optInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void writeState(Context context, String value, boolean force) {

        // The hash of the whole JSON string decides the write. It goes ahead when no hash is
        // stored, when the new hash is 0, or when the hashes differ. It is skipped only when the
        // hash equals the last saved nonzero one.
        int hash = value.hashCode();

        //write if hash is changed only
        if (lastSavedHash == 0 || hash == 0 || lastSavedHash != hash) {
            //record current hash
            lastSavedHash = hash;

            SharedPreferences preferences = AppUtils.getPreferences(context);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, without reporting failure.
            preferences.edit().putString("resume_all", value).apply();

        }

    }

    public synchronized ArrayList<Integer> getQueuedIds(Context context) {

        ArrayList<Integer> ids = new ArrayList<>();

        try {

            // With priority off the caller gets an empty list even if ids are stored.
            if (!DownloadSettings.isTaskPriorityEnabled(context)) return ids;

            if (downloadingIds != null) {
                // Example: downloading [5, 7, 9, 11] and waiting [9, 3] give [5, 7, 9, 3]. The
                // fourth downloading id is dropped and 9 is not repeated.
                for (int i = 0; i < downloadingIds.size(); i++) {
                    if (i <= 2) {
                        ids.add(downloadingIds.get(i));
                    }
                }
            }

            ArrayList<Integer> waitingIds = this.waitingIds;
            if (waitingIds != null) {
                for (Integer id : waitingIds) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }

        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

        return ids;
    }

    public synchronized void removeId(Context context, Integer id) {
        try {

            if (!DownloadSettings.isTaskPriorityEnabled(context))
                return;

            if (downloadingIds != null) {
                // id is an Integer, so ArrayList.remove(Object) runs and removes the matching
                // value, not the element at that index.
                downloadingIds.remove(id);
            }

            if (waitingIds != null) {
                waitingIds.remove(id);
            }

            // Saves even when the id was in neither list; the hash check then skips the unchanged
            // string.
            saveState(context, true);



            Analytics.log(context, "priority remove id = " + id);
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
    }



    public synchronized void saveState(Context context, boolean force) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray array = new JSONArray();

            if (downloadingIds != null) {
                for (int i = 0; i < downloadingIds.size(); i++) {
                    // This is the same three-item cap as loading, so the stored downloading array
                    // never holds more than three ids.
                    if (i <= 2) {
                        array.put(downloadingIds.get(i));
                    }
                }
            }
            jsonObject.put("downloading_json", array);

            // The waiting list is stored whole and in order.
            JSONArray array2 = new JSONArray(waitingIds);

            jsonObject.put("waiting_json", array2);

            //write only if hash value changed
            writeState(context, jsonObject.toString(), force);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updatePriority(Context context, Integer id, int priority) {

        try {

            if (!DownloadSettings.isTaskPriorityEnabled(context))
                return;

            // 99 appends the id to the waiting list, or moves it to the end if it is already
            // there, then saves. 100 moves it into the downloading list. Any other value leaves
            // both lists untouched.
            if (priority == 99) {//add to waiting list
                if (!waitingIds.contains(id)) {
                    waitingIds.add(id);
                    saveState(context, false);
                    Analytics.log(context, "priority add id = " + id + " priority = " + priority);
                } else {
                    waitingIds.remove(id);
                    waitingIds.add(id);
                    saveState(context, false);
                }
            } else if (priority == 100) {//resume download

                //remove from waiting list
                waitingIds.remove(id);

                boolean needToSave = false;

                // When more than three ids are downloading, one call drops only the last one.
                if (downloadingIds.size() > 3) {
                    // size() - 1 is an int, so this removes by index, unlike the Integer removes
                    // elsewhere.
                    downloadingIds.remove(downloadingIds.size() - 1);

                    needToSave = true;
                }

                // An id already in the first three positions stays put; otherwise it moves or is
                // inserted at the front. [2, 6, 9] with id 9 stays unchanged, and with id 4
                // becomes [4, 2, 6, 9].
                if (downloadingIds.indexOf(id) >= 0 && downloadingIds.indexOf(id) <= 2) {
                    //no need to move
                } else {

                    if (downloadingIds.contains(id)) {
                        downloadingIds.remove(id);
                    }

                    downloadingIds.add(0, id);

                    needToSave = true;
                }

                if (needToSave) {
                    saveState(context, false);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }

    }
}
