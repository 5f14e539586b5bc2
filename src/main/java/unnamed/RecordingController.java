/*
 * Static holder for one PresetReverb audio effect, its enabled flag and its preset value, which is
 * kept in sampleRate. startRecorder creates the effect with priority 0 on the given audio session
 * and releases any existing one first. setEnabled applies the preset before switching the effect
 * on. loadSettings and saveSettings move values to and from preferences. All state is static and
 * shared by every caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.PresetReverb;

public final class RecordingController {

    private static boolean enabled = false;

    private static int sampleRate;

    private static PresetReverb recorder = null;

    /**
     * Creates the effect and releases it at once, leaving recorder null while recording stays true
     * if creation succeeded.
     */
    public static void restart(final int i) {
        startRecorder(i);
        stopRecorder();
    }

    public static void flushRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            // The int sampleRate is cast to short and used as the preset number.
            recorder.setPreset((short)sampleRate);
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void startRecorder(final int i) {
        if (recorder != null) {
            stopRecorder();
        }
        try {
            recorder = new PresetReverb(0, i);
            // recording only reports whether the last creation succeeded; stopRecorder does not
            // clear it.
            recording = true;
        }
        catch (Throwable ex) {
            stopRecorder();
            recording = false;
        }
    }

    public static void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            }
            catch (Throwable ex) {
                ex.printStackTrace();
            }
            recorder = null;
        }
    }

    public static void setEnabled(final boolean enabled) {
        RecordingController.enabled = enabled;
        if (recorder == null) {
            return;
        }
        try {
            if (!enabled) {
                recorder.setEnabled(false);
            }
            else {
                flushRecorder();
                recorder.setEnabled(true);
            }
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The flag is re-read from the effect, so if the switch fails, enabled still matches the
        // effect's real state.
        RecordingController.enabled = recorder.getEnabled();
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setSampleRate(final int sampleRate) {
        RecordingController.sampleRate = sampleRate;
    }

    public static int getSampleRate() {
        return sampleRate;
    }

    private static boolean recording = false;

    /**
     * Only the preset value is read, defaulting to 0. The enabled flag is saved but not loaded
     * here.
     */
    public static void loadSettings(final Context context) {
        RecordingController.sampleRate = PreferencesProvider.getPreferences(context).getInt(StringLookup.lookup("", ""), 0);
    }

    public static void saveSettings(final Context context) {
        final SharedPreferences.Editor edit = PreferencesProvider.getPreferences(context).edit();
        edit.putInt(StringLookup.lookup("", ""), RecordingController.sampleRate);
        edit.putBoolean(StringLookup.lookup("", ""), RecordingController.enabled);
        // apply() queues the write asynchronously.
        edit.apply();
    }
}
