/*
 * Holds one playlist's playback state in public fields: its item list, current position, playback
 * options, flags and descriptive data. The item list, tag, extras and options such as loop,
 * shuffle, speed, mode, level and muted are final. Title, uri, index, position, active, info, the
 * start and end indices, and the paused and ended flags can change after construction.
 */
package unnamed;

import androidx.media.MediaDataInfo;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistEntry {

    public String title;
    public String uri;
    public int index;
    public int position;
    public final ArrayList<MediaDataItem> items;
    public final String tag;
    public boolean active;
    public final boolean loop;
    public final boolean shuffle;
    public final float speed;
    public final byte mode;
    public final int level;
    public final boolean muted;
    public final HashMap<String, String> extras;
    public MediaDataInfo info;
    /**
     * -1 marks the range bounds as unset. The constructor does not take them, so callers assign
     * them afterwards.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public boolean paused;
    public boolean ended;

    public PlaylistEntry(String title, String uri, int index, int position, ArrayList<MediaDataItem> items, String tag, boolean active, boolean loop, byte mode, boolean shuffle, float speed, int level, boolean muted, HashMap<String, String> extras, MediaDataInfo info, boolean paused, boolean ended) {
        this.title = title;
        this.uri = uri;
        this.index = index;
        this.position = position;
        this.items = items;
        this.tag = tag;
        this.active = active;
        this.loop = loop;
        this.shuffle = shuffle;
        this.speed = speed;
        this.mode = mode;
        this.level = level;
        this.muted = muted;
        this.extras = extras;
        this.info = info;
        this.paused = paused;
        this.ended = ended;
        // When no info is passed, the current item's n field is used if position falls inside
        // items; otherwise info stays null.
        if (this.info == null) {
            MediaDataItem currentItem = getCurrentItem();
            if (currentItem != null) {
                this.info = currentItem.n;
            }
        }
    }

    /**
     * Returns null instead of throwing when items is null or position is out of range. For
     * example, position 3 with 3 items gives null.
     */
    public MediaDataItem getCurrentItem() {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
