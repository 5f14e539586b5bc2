package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

import maxplayer.mediaplayer.videoplayer.activity.FragmentActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

/** Permission requests and the "open with" intents other apps send to the player. */
public class PermissionUtils {

    /** Opens the app's permission screen; it answers RESULT_OK once the permission is granted. */
    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FragmentActivity.class);
        intent.putExtra(FragmentActivity.EXTRA_MODE, 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads a VIEW intent of a video file or stream: its address (EXTRA_URI) and, for a file, its
     * path (EXTRA_PATH). Null when the intent is no such request.
     */
    public static Map<String, Object> parseExternalIntent(Context context, Intent intent) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return null;
        }
        Uri uri = intent.getData();
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryFilePath(context, uri);
        } else {
            path = uri.toString();
        }
        Map<String, Object> params = new HashMap<>();
        params.put(VideoPlayerActivity.EXTRA_URI, uri);
        params.put(VideoPlayerActivity.EXTRA_PATH, path);
        return params;
    }

    private static String queryFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
