package unnamed;

import com.google.android.exoplayer2.MediaDataItem;

/** EventBus event: an audio file was deleted. */
public class MusicDeletedEvent {
    public MediaDataItem item;
    public String path;
}
