/*
 * Sorts three-item MediaInfo lists in place with MediaQueue.sortItemsBy and checks the names in
 * the order that results. Key 0 sorts by name, 1 by modified value and 2 by size, and the boolean
 * reverses each order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.media.MediaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video lists' sort orders (MediaQueue.sortItemsBy): natural name order, newest first, largest first. */
@RunWith(RobolectricTestRunner.class)
public class VideoSortOrderTest {

    /**
     * Items differ only in name, modified value and size; the path is /videos/ followed by the
     * name.
     */
    private static MediaInfo media(String name, long modified, long size) {
        MediaInfo media = new MediaInfo();
        media.C("/videos/" + name);
        media.B(name);
        media.y(modified);
        media.p = size;
        return media;
    }

    private static List<String> names(List<MediaInfo> items) {
        List<String> names = new ArrayList<>();
        for (MediaInfo item : items) {
            names.add(item.h());
        }
        return names;
    }

    @Test
    public void namesSortNumbersByValue() {
        List<MediaInfo> items = new ArrayList<>(Arrays.asList(
                media("clip10.mp4", 1, 1), media("Clip2.mp4", 1, 1), media("clip1.mp4", 1, 1)));
        // Numbers compare by value and case is ignored. Plain character order would give
        // Clip2.mp4, clip1.mp4, clip10.mp4.
        MediaQueue.sortItemsBy(items, 0, false);
        assertEquals(Arrays.asList("clip1.mp4", "Clip2.mp4", "clip10.mp4"), names(items));
        MediaQueue.sortItemsBy(items, 0, true);
        assertEquals(Arrays.asList("clip10.mp4", "Clip2.mp4", "clip1.mp4"), names(items));
    }

    @Test
    public void dateAndSizePutNewestAndLargestFirst() {
        List<MediaInfo> items = new ArrayList<>(Arrays.asList(
                media("a.mp4", 100, 30), media("b.mp4", 300, 10), media("c.mp4", 200, 20)));
        // Modified values 300, 200 and 100 give b, c, a with the flag false, so the newest comes
        // first.
        MediaQueue.sortItemsBy(items, 1, false);
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), names(items));
        MediaQueue.sortItemsBy(items, 2, false);
        // Sizes 30, 20 and 10 give a, c, b, largest first; true flips this to smallest first.
        assertEquals(Arrays.asList("a.mp4", "c.mp4", "b.mp4"), names(items));
        MediaQueue.sortItemsBy(items, 2, true);
        assertEquals(Arrays.asList("b.mp4", "c.mp4", "a.mp4"), names(items));
    }
}
