/*
 * Keeps one app-wide Virtualizer in static fields and applies the stored enabled flag and strength
 * to it. attachSession replaces any current effect with one on the given audio session and, when
 * enabled is set, turns it on at the stored strength. After release, the setters only store
 * values. The flag and strength carry over to each later attachSession, and only the strength goes
 * to and from preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Virtualizer;

/** Virtualizer (surround) on the playing audio session (android.media.audiofx.Virtualizer), strength 0..1000. */
public final class VirtualizerController {

    private static final int MAX_STRENGTH = 1000;

    private static boolean enabled = false;

    /**
     * True when the last attachSession created the effect; release does not reset it.
     */
    private static boolean open = false;

    private static int strength;

    private static Virtualizer virtualizer = null;

    /** Tries the effect on the session: isOpen() then tells whether the device has it. */
    public static void open(final int sessionId) {
        // Creates the effect and releases it at once, only to set open; nothing stays attached.
        attachSession(sessionId);
        release();
    }

    public static boolean isOpen() {
        return open;
    }

    public static void attachSession(final int sessionId) {
        if (virtualizer != null) {
            release();
        }
        try {
            virtualizer = new Virtualizer(0, sessionId);
            open = true;
        }
        catch (Throwable ex) {
            // Creation throws on devices without the effect or for an unusable session; the effect
            // is then cleared and open set false.
            release();
            open = false;
        }
        // Re-applies a remembered enable to the new session; when creation failed, setEnabled just
        // returns.
        if (enabled) {
            setEnabled(true);
        }
    }

    private static void apply() {
        if (virtualizer == null) {
            return;
        }
        try {
            // The cast keeps only the low 16 bits, so strength should stay within 0 to
            // MAX_STRENGTH.
            virtualizer.setStrength((short)strength);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void release() {
        if (virtualizer != null) {
            try {
                virtualizer.release();
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
            virtualizer = null;
        }
    }

    public static void setEnabled(final boolean enabled) {
        // Stored first, so the request is remembered even with no effect and is applied by the
        // next attachSession.
        VirtualizerController.enabled = enabled;
        if (virtualizer == null) {
            return;
        }
        try {
            if (enabled) {
                // The strength is set before turning on, so the effect starts at the stored level.
                apply();
            }
            virtualizer.setEnabled(enabled);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Reads back the real state: if the device refused, enabled becomes false.
        VirtualizerController.enabled = virtualizer.getEnabled();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Keeps the strength and sets it on the running effect at once. */
    public static void setStrength(final int strength) {
        VirtualizerController.strength = strength;
        apply();
    }

    public static int getStrength() {
        return strength;
    }

    public static int getMaxStrength() {
        return MAX_STRENGTH;
    }

    public static void loadSettings(final Context context) {
        // Only sets the field, with 0 as default; a running effect gets it at the next setStrength
        // or setEnabled(true).
        strength = PreferencesProvider.getPreferences(context).getInt("virtualizer_strength", 0);
    }

    public static void saveSettings(final Context context) {
        final SharedPreferences.Editor edit = PreferencesProvider.getPreferences(context).edit();
        // Only the strength is saved, not the enabled flag; apply writes it in the background.
        edit.putInt("virtualizer_strength", strength);
        edit.apply();
    }
}
