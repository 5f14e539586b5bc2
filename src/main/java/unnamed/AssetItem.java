package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Files the lists found missing since the last full scan; a finished rescan starts the set afresh. */
public class AssetItem {

    public static final Set<String> missingFileKeys = ConcurrentHashMap.newKeySet();
}
