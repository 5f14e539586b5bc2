package unnamed;

import java.util.Set;

/** EventBus event: these videos (one path or a set of paths) changed; lists refresh them when shown again. */
public class SelectedKeysEvent {
    public String path;
    public Set paths;
}
