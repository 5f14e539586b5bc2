package com.google.android.gms.ads.ad;

import com.google.android.gms.ads.AdCool;
import com.google.android.gms.ads.data.AdServerData;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

/**
 * Identify the request position by its cloud params key and default ad ids
 */
public class AdPosition {

    /**
     * Has an empty key and no ids, so getIds returns an empty array.
     */
    public static final AdPosition EMPTY = new AdPosition("");

    private final String key;
    // default ids, used when the key has no remote value
    private final String[] defaultIds;
    private final AdPosition parent;

    public AdPosition(String key, String... ids) {
        this.key = key;
        this.defaultIds = ids;
        this.parent = null;
    }

    /**
     * No remote key and no parent, so getIds always returns just this id.
     */
    public static AdPosition of(String id) {
        return new AdPosition("", id);
    }

    // get queue of admob ids from cloud params
    public Queue getQueue() {
        // convert ids to a deque
        return new ArrayDeque<>(Arrays.asList(getIds()));
    }

    /**
     * Priority is parent ids on first launch, then the comma-separated remote value, then the
     * defaults. "a,b" gives {"a","b"}, and split keeps spaces, so "a, b" gives {"a"," b"}.
     */
    public String[] getIds() {
        // request parent position first
        if (AdServerData.getInstance().isFirstLaunch() && parent != null) {
            String[] parentIds = parent.getIds();
            if (parentIds.length > 0) {
                return parentIds;
            }
        }

        // read cloud params value string from remote config
        if (!key.isEmpty()) {
            // getRemoteConfig is null until AdCool.init has run.
            String idsValue = AdCool.getRemoteConfig().getString(key, null);
            if (idsValue != null && !idsValue.isEmpty()) {
                return idsValue.split(",");
            }
        }
        return defaultIds;
    }

    public String getKey() {
        return key;
    }
}
