/*
 * Checks that ImageLoader decodes a file URI's picture, hands it to its listener, then answers
 * true for that URI again, and true for a null URI.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.cast.framework.media.ImageHints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The expanded cast controller's artwork: ImageLoader fetches a picture by URI and hands it to its listener. */
@RunWith(RobolectricTestRunner.class)
public class CastArtworkLoaderTest {

    @Test
    public void loadsArtworkOnceAndKeepsItForTheSameUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG for the loader to decode; the hints below ask for 20 by 15.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap[] received = new Bitmap[1];
        ImageLoader loader = new ImageLoader(context, new ImageHints(-1, 20, 15));
        loader.setListener(bitmap -> received[0] = bitmap);

        Uri uri = Uri.fromFile(file);
        // The first request returns false; the bitmap arrives later through the listener.
        assertFalse(loader.loadImage(uri));
        // At most 100 rounds of 50 ms (about five seconds), idling the main looper each round so a
        // posted delivery can run.
        for (int i = 0; i < 100 && received[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(received[0]);
        assertTrue(loader.loadImage(uri));
    }

    @Test
    public void nullUriHasNothingToLoad() {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        // True at once, with no listener set.
        assertTrue(loader.loadImage(null));
    }
}
