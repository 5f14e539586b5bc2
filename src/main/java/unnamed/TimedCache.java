/*
 * Static per-key record of a start time and byte count used to compute transfer rates.
 * recordRequest starts or refreshes an entry, updateBytes adds to its byte count, and remove drops
 * it. getRate divides the bytes change since the recorded time by the elapsed milliseconds and
 * scales the result by 1024. The map is created on first write.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

public class TimedCache {
    /**
     * Milliseconds an entry is kept before recordRequest may replace its time and bytes.
     */
    private static final long DEFAULT_EXPIRE_TIME = 6000;
    private static HashMap<String, RequestRecord> entries;

    public static void recordRequest(String key, long bytes) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        initMap();
        RequestRecord record = entries.get(key);
        if (record == null) {
            record = new RequestRecord(System.currentTimeMillis(), bytes);
            entries.put(key, record);
        } else {
            // A repeat call within 6000 ms leaves the stored time and bytes alone; after that,
            // both are reset to now and the given bytes.
            if (System.currentTimeMillis() - record.getTime() > DEFAULT_EXPIRE_TIME) {
                record.setTime(System.currentTimeMillis());
                record.setBytes(bytes);
            }
        }
    }

    public static boolean contains(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Checks the map without creating it.
            if (entries != null && entries.containsKey(key)) {
                return true;
            }
        }
        return false;
    }


    public static long getRate(String key, long bytes) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }

        initMap();
        RequestRecord record = entries.get(key);
        if (record == null) {
            return 0L;
        }

        long rate = 0L;
        long timeDiff = 0L;
        // A zero stored time or zero elapsed time gives rate 0 and avoids dividing by zero.
        if (record.getTime() != 0L
                && (timeDiff = System.currentTimeMillis() - record.getTime()) != 0L) {
            // 10,000 more bytes after 4 ms gives 2500.0 + 0.5, cast to 2500 and returned as
            // 2,560,000; adding 0.5 before the cast rounds half up only for positive values.
            rate = (long) (1.0 * (bytes - record.getBytes()) / timeDiff + 0.5); //四舍五入
        }

        return rate * 1024L;
    }

    private static void initMap() {
        if (entries == null) {
            entries = new HashMap<String, RequestRecord>(3);
        }
    }

    public static void remove(String key) {
        if (entries == null
                || TextUtils.isEmpty(key)) {
            return;
        }

        entries.remove(key);

    }


    public static void updateBytes(String key, long bytes) {
        // Adds only to existing entries; an unknown key is ignored, not created.
        if (contains(key)) {
            RequestRecord requestRecord = entries.get(key);
            if (requestRecord != null) {
                requestRecord.addBytes(bytes);
            }
        }
    }
}
