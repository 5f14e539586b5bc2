package unnamed;

import java.util.Map;

/** EventBus event: the videos (keyed by path) found to have a subtitle file beside them. */
public class SubtitlePathEvent {
    public Map paths;
}
