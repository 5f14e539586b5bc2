/*
 * Watches a set of SharedPreferences files and keeps a list of change events. init runs only when
 * a FlagStore flag is on. It reads a map of preference file names from a second flag, registers a
 * PrefsChangeListener on each file once, and records one PrefsChangeEvent for the whole map.
 * Registration and adding events are synchronized on the registry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.internal.ads.zzbci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SharedPrefsRegistry {
    private final Map listeners = new HashMap();
    private final List changeEvents = new ArrayList();
    private final Context context;

    SharedPrefsRegistry(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, without taking the registry's lock.
     */
    static List getChangeEvents(SharedPrefsRegistry registry) {
        return registry.changeEvents;
    }

    final synchronized void registerPreferences(String str) {
        // Each name is registered only once, because the map keyed by name blocks a second
        // listener on the same file.
        if (!listeners.containsKey(str)) {
            SharedPreferences sharedPreferences;

            // The name __default__, matched by reference or by equals, selects the app's default
            // preferences. Any other name, null included, opens that named file in private mode
            // (0).
            if (str != "__default__" && (str == null || !str.equals("__default__"))) {
                sharedPreferences = context.getSharedPreferences(str, 0);
            } else {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            }

            // Storing the listener in the map keeps a strong reference to it, since
            // SharedPreferences holds its listeners only weakly.
            PrefsChangeListener listener = new PrefsChangeListener(this, str);
            listeners.put(str, listener);
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public final void init() {
        if (((Boolean) FlagStore.getInstance().zzb(zzbci.zzjC)).booleanValue()) {
            Services.getUtilities();
            Map map = UiHandler.parseStringMap((String) FlagStore.getInstance().zzb(zzbci.zzjG));
            for (String str : (Set<String>) map.keySet()) {
                registerPreferences(str);
            }
            addChangeEvent(new PrefsChangeEvent(map));
        }
    }

    final synchronized void addChangeEvent(PrefsChangeEvent changeEvent) {
        changeEvents.add(changeEvent);
    }
}
