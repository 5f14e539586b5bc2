/*
 * Keeps one static BassBoost effect, with an enabled flag and a strength that are shared across
 * the app. attachSession binds the effect to an audio session and carries the enabled state over.
 * setEnabled pushes the strength before switching the effect on. The strength is only stored by
 * setStrength and reaches the effect through apply(). loadSettings and saveSettings keep it under
 * "bass_boost_strength".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;

/** Bass boost on the playing audio session (android.media.audiofx.BassBoost), strength 0..1000. */
public final class BassBoostController {

    private static final int MAX_STRENGTH = 1000;

    private static boolean enabled = false;

    private static boolean open = false;

    private static int strength;

    private static BassBoost bassBoost = null;

    /** Tries the effect on the session: isOpen() then tells whether the device has it. */
    public static void open(final int sessionId) {
        attachSession(sessionId);
        // The trial effect is released at once; only the open flag survives the probe.
        release();
    }

    public static boolean isOpen() {
        return open;
    }

    public static void attachSession(final int sessionId) {
        if (bassBoost != null) {
            // A previous effect is released first, so attaching to a new session does not leave
            // the old one held.
            release();
        }
        try {
            bassBoost = new BassBoost(0, sessionId);
            open = true;
        }
        catch (Throwable ex) {
            release();
            open = false;
        }
        // The remembered enabled state is re-applied to the new session's effect, which also
        // pushes the stored strength.
        if (enabled) {
            setEnabled(true);
        }
    }

    public static void apply() {
        if (bassBoost == null) {
            return;
        }
        try {
            // The strength is cast to short, and the 0..1000 range fits within it.
            bassBoost.setStrength((short)strength);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void release() {
        if (bassBoost != null) {
            try {
                bassBoost.release();
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
            bassBoost = null;
        }
    }

    public static void setEnabled(final boolean enabled) {
        BassBoostController.enabled = enabled;
        if (bassBoost == null) {
            return;
        }
        try {
            if (enabled) {
                apply();
            }
            bassBoost.setEnabled(enabled);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The flag is read back from the effect, so it stays false if the switch failed or the
        // device refused it.
        BassBoostController.enabled = bassBoost.getEnabled();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setStrength(final int strength) {
        BassBoostController.strength = strength;
    }

    public static int getStrength() {
        return strength;
    }

    public static int getMaxStrength() {
        return MAX_STRENGTH;
    }

    public static void loadSettings(final Context context) {
        strength = PreferencesProvider.getPreferences(context).getInt("bass_boost_strength", 0);
    }

    public static void saveSettings(final Context context) {
        final SharedPreferences.Editor edit = PreferencesProvider.getPreferences(context).edit();
        edit.putInt("bass_boost_strength", strength);
        edit.apply();
    }
}
