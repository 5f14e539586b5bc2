/*
 * Fetches and decodes one image off the main thread. doInBackground calls read again after each
 * IOException, up to maxAttempts times; read buffers the whole stream of an http(s), content, file
 * or android.resource URI in memory under a maxBytes cap; decode subsamples by a power of two when
 * a target size is set. Every failure path returns fallback instead of throwing, and onPostExecute
 * hands the result to owner on the main thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image for an ImageLoader: reads at most maxBytes from the URI (http(s), content or
 * file), tries up to maxAttempts times with retryDelayMs between tries, decodes it scaled down to
 * about width x height (unless keepFullSize or no size is given) and hands it to the loader.
 */
final class ImageFetchTask extends AsyncTask<Uri, Void, Bitmap> {
    private final Context context;
    private final int width;
    private final int height;
    private final boolean keepFullSize;
    private final long maxBytes;
    private final int maxAttempts;
    private final int retryDelayMs;
    private final int timeoutMs;
    private final ImageLoader owner;
    private final Bitmap fallback;

    ImageFetchTask(Context context, int width, int height, boolean keepFullSize, long maxBytes, int maxAttempts,
                   int retryDelayMs, int timeoutMs, ImageLoader owner, Bitmap fallback) {
        // The application context is kept so a task that outlives a screen does not hold that
        // screen.
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
        this.keepFullSize = keepFullSize;
        this.maxBytes = maxBytes;
        this.maxAttempts = maxAttempts;
        this.retryDelayMs = retryDelayMs;
        this.timeoutMs = timeoutMs;
        this.owner = owner;
        this.fallback = fallback;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        if (uris.length != 1 || uris[0] == null) {
            return fallback;
        }
        // Only an IOException leads to another attempt; a null from read or any decode result is
        // final. With maxAttempts of 0 or less the loop never runs and fallback is returned.
        for (int attempt = 0; attempt < maxAttempts && !isCancelled(); attempt++) {
            try {
                byte[] data = read(uris[0]);
                if (data == null) {
                    return fallback;
                }
                return decode(data);
            } catch (IOException e) {
                try {
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException interrupted) {
                    // An interrupt during the wait ends the task with fallback instead of
                    // retrying.
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private byte[] read(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        HttpURLConnection connection = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // getResponseCode sends the request; any status but 200 gives null, which is not
            // retried.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            in = connection.getInputStream();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
        } else {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
                // The total is checked before the chunk is stored. With maxBytes 10000, the second
                // 8192-byte chunk makes 16384 and returns null, while exactly maxBytes is
                // accepted.
                if (total > maxBytes) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs on every exit, the oversize return included.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!keepFullSize && width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles sample while one more halving keeps both sides at or above the target. For
            // 4000x3000 to 500x500: 2000x1500 passes, 1000x750 passes, 500x375 fails, so sample is
            // 4 (about 1000x750).
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap != null ? bitmap : fallback;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // AsyncTask skips this when the task was cancelled.
        owner.onBitmapLoaded(bitmap);
    }
}
