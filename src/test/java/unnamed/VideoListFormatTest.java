/*
 * Runs FormatUtil.formatSize, MediaInfo's z and v, and VideoItem's three parsers on fixed inputs,
 * and asserts the text or number each one returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.media.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sizes, durations and download qualities as the video lists and the downloader show and pick them. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFormatTest {

    @Test
    public void sizesUseBinaryUnitsWithOneDecimal() {
        assertEquals("0 B", FormatUtil.formatSize(0));
        assertEquals("512 B", FormatUtil.formatSize(512));
        // 1536 is 1.5 × 1024, so the units step by 1024. 1L << 30 shows as 1 GB, with the zero
        // decimal dropped.
        assertEquals("1.5 KB", FormatUtil.formatSize(1536));
        assertEquals("1 GB", FormatUtil.formatSize(1L << 30));
    }

    @Test
    public void durationTextShowsHoursOnlyWhenNeeded() {
        MediaInfo media = new MediaInfo();
        media.z(65_000L);
        assertEquals("1:05", media.v());
        media.z(3_725_000L);
        assertEquals("1:02:05", media.v());
    }

    @Test
    public void qualityLabelsGiveTheHeight() {
        assertEquals(720, VideoItem.parseQuality("720p"));
        // A trailing frame rate is ignored, 4K reads as 2160, and a label with no height gives 0.
        // For 1280x720 the height is the number after the x and the width is the one before it.
        assertEquals(1080, VideoItem.parseQuality("1080p60"));
        assertEquals(2160, VideoItem.parseQuality("4K"));
        assertEquals(0, VideoItem.parseQuality("auto"));
        assertEquals(720, VideoItem.parseResolution("1280x720"));
        assertEquals(1280, VideoItem.parseWidth("1280x720"));
    }
}
