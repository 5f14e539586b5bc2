/*
 * Keeps one process-wide Android Equalizer and its band levels in static state with no locking.
 * open binds the equalizer to an audio session, resizes the level arrays to its band count, and
 * reads the level range, center frequencies and preset names; release frees it. Custom levels are
 * edited through setBandLevel, and built-in presets are applied with usePreset, which copies the
 * preset's levels into savedBandLevels. applyLevels sends whichever set is active. A currentPreset
 * of -1 marks custom mode, and savedPreset follows it only while the effect is enabled.
 */
package unnamed;

import android.media.audiofx.Equalizer;

import java.util.Arrays;

public final class EqualizerController {
    private static int minLevel;
    private static int maxLevel;
    /**
     * -1 selects the custom levels in pendingLevels; values from 0 up are preset indices.
     */
    private static int currentPreset = -1;
    /**
     * setBandLevel and usePreset update this only while enabled, but selectPreset always sets it.
     */
    private static int savedPreset = -1;
    private static boolean enabled;
    /**
     * Set by usePreset after it reads a built-in preset into savedBandLevels. setBandLevel clears
     * it once those levels are copied into the editable arrays.
     */
    private static boolean hasPendingChanges;
    // 설정할 모든 밴드 레벨을 저장한다
    private static int[] bandLevels;
    // 최근에 적용한 레벨들을 저장한다
    private static int[] savedBandLevels;
    // 각 밴드의 중심 주파수를 저장한다
    private static int[] displayLevels;
    /**
     * Custom levels as entered, before clamping; applyLevels clamps them in place when it sends
     * them.
     */
    private static int[] pendingLevels;
    private static Equalizer equalizer;
    private static int presetCount;
    private static String[] presetNames;

    /**
     * Picks pendingLevels in custom mode and savedBandLevels otherwise, clamps each value in place
     * and sends them in one setProperties call. Callers in this class invoke it only after
     * checking or creating the equalizer.
     */
    public static void applyLevels() {
        int[] levels;
        if (currentPreset == -1) {
            levels = pendingLevels;
        } else {
            levels = savedBandLevels;
        }

        if (levels != null) {
            if (levels.length <= 0) {
                return;
            }
            try {
                int size;
                {
                    // Only as many bands as both the array and the device have are sent: with 7
                    // stored levels and 5 bands, size is 5.
                    if (levels.length > equalizer.getNumberOfBands()) {
                        size = equalizer.getNumberOfBands();
                    } else {
                        size = levels.length;
                    }
                }

                short[] shorts = new short[size];
                for (int i = size - 1; i >= 0; i--) {
                    int value = levels[i];
                    // With a range of -1500..1500, a stored 1800 is written back into the array as
                    // 1500 and sent as 1500.
                    if (value > maxLevel) {
                        value = maxLevel;
                        levels[i] = value;
                    } else if (value < minLevel) {
                        value = minLevel;
                        levels[i] = value;
                    }
                    shorts[i] = (short) value;
                }

                Equalizer.Settings settings = equalizer.getProperties();
                settings.numBands = (short) size;
                settings.bandLevels = shorts;
                equalizer.setProperties(settings);
            } catch (Throwable e) {
                e.printStackTrace();
                for (int i = levels.length - 1; i >= 0; i--) {
                    try {
                        equalizer.setBandLevel((short) i, (short) levels[i]);
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A negative index re-sends every level; otherwise only that band's pending level is sent, and
     * an index outside the array raises an exception that the catch logs.
     */
    public static void applyBandLevel(int bandIndex) {
        if (equalizer == null) {
            return;
        }

        if (bandIndex < 0) {
            applyLevels();
        } else {
            int[] levels = pendingLevels;
            try {
                equalizer.setBandLevel((short) bandIndex, (short) levels[bandIndex]);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any earlier equalizer is released first, so only one is held at a time.
     */
    public static void open(int sessionId) {
        if (equalizer != null) {
            release();
        }

        try {
            equalizer = new Equalizer(0, sessionId);
            short bands = equalizer.getNumberOfBands();

            // Existing arrays keep their values when the band count changes: Arrays.copyOf
            // truncates or pads with zeros, so 5 stored levels on a 7-band device become those 5
            // plus two zeros.
            if (bandLevels == null) {
                bandLevels = new int[bands];
            } else if (bandLevels.length != bands) {
                bandLevels = Arrays.copyOf(bandLevels, bands);
            }

            if (savedBandLevels == null) {
                savedBandLevels = new int[bands];
            } else if (savedBandLevels.length != bands) {
                savedBandLevels = Arrays.copyOf(savedBandLevels, bands);
            }

            if (pendingLevels == null) {
                pendingLevels = new int[bands];
            } else if (pendingLevels.length != bands) {
                pendingLevels = Arrays.copyOf(pendingLevels, bands);
            }

            boolean needDisplayLevels = false;
            if (displayLevels == null) {
                displayLevels = new int[bands];
                needDisplayLevels = true;
            } else if (displayLevels.length != bands) {
                displayLevels = Arrays.copyOf(displayLevels, bands);
                needDisplayLevels = true;
            }

            // Frequencies are read only when the array was just made or resized; getCenterFreq
            // reports milliHertz, so dividing by 1000 stores Hertz.
            if (needDisplayLevels) {
                for (int i = bands - 1; i >= 0; i--) {
                    displayLevels[i] = equalizer.getCenterFreq((short) i) / 1000;
                }
            }

            short[] levels = equalizer.getBandLevelRange();

            // Falls back to -1500..1500 when the device does not return a two-value range.
            if (levels != null && levels.length == 2) {
                minLevel = levels[0];
                maxLevel = levels[1];
            } else {
                minLevel = -1500;
                maxLevel = 1500;
            }

            presetCount = equalizer.getNumberOfPresets();
            boolean needPresetNames = false;
            if (presetNames == null) {
                presetNames = new String[presetCount];
                needPresetNames = true;
            } else if (presetNames.length != presetCount) {
                presetNames = Arrays.copyOf(presetNames, presetCount);
                needPresetNames = true;
            }
            // Names are re-read only on first use or when the preset count changes, like the
            // center frequencies.
            if (needPresetNames) {
                for (int i = 0; i < presetCount; i++) {
                    presetNames[i] = equalizer.getPresetName((short) i);
                }
            }

            // Custom mode, or a stored preset index that this device lacks, sends the custom
            // levels instead of a preset.
            if (currentPreset < 0 || currentPreset >= presetCount) {
                applyLevels();
            } else {
                equalizer.usePreset((short) currentPreset);
            }
        } catch (Throwable e) {
            // On any failure the equalizer is freed and the band, frequency and name arrays are
            // dropped so the next open rebuilds them; pendingLevels and savedBandLevels are kept.
            release();
            bandLevels = null;
            displayLevels = null;
            presetNames = null;
        }
    }

    public static boolean isInitialized() {
        return equalizer != null;
    }

    public static void release() {
        if (equalizer != null) {
            try {
                equalizer.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            equalizer = null;
        }
    }

    public static void setEnabled(boolean enable) {
        // The flag is stored even when no equalizer exists; with one, it is afterwards reset from
        // what the equalizer reports.
        enabled = enable;
        if (equalizer == null) {
            return;
        }

        try {
            if (enable == false) {
                equalizer.setEnabled(false);
            } else {
                // In preset mode the preset's levels are re-sent before the effect is enabled.
                if (currentPreset != -1) {
                    applyLevels();
                }
                equalizer.setEnabled(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        enabled = equalizer.getEnabled();
    }

    public static int getBandCount() {
        return bandLevels == null ? 0 : bandLevels.length;
    }

    /**
     * Returns the band's center frequency from displayLevels, in Hertz, or 0 for an index past the
     * array.
     */
    public static int getSavedBandLevel(int bandId) {
        int[] levels = displayLevels;
        return levels != null && bandId < levels.length ? levels[bandId] : 0;
    }

    /**
     * Gives the pending value in custom mode, the preset's read-back levels while they are
     * unedited, and bandLevels otherwise; an index past the array gives 0.
     */
    public static int getCurrentBandLevel(int bandId) {
        int[] levels = bandLevels;
        if (currentPreset == -1) {
            levels = pendingLevels;
        }
        if (hasPendingChanges && currentPreset >= 0) {
            levels = savedBandLevels;
        }
        return levels != null && bandId < levels.length ? levels[bandId] : 0;
    }

    public static int getCurrentPreset() {
        return enabled ? savedPreset : currentPreset;
    }

    /**
     * Returns the live array, not a copy, so writes by the caller change what applyLevels sends.
     */
    public static int[] getLevels() {
        return pendingLevels;
    }

    public static int getMaxLevel() {
        return maxLevel;
    }

    public static int getMinLevel() {
        return minLevel;
    }

    public static int getPresetCount() {
        return presetCount;
    }

    public static String getPresetName(int presetId) {
        // Out-of-range ids or a missing name list give the decoded fallback string.
        return presetNames != null && presetId >= 0 && presetId < presetNames.length ? presetNames[presetId] : StringDecoder.decode("", "");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void selectPreset(int presetId) {
        // A null or empty result leaves all state unchanged; the equalizer itself is not touched
        // until levels are applied.
        int[] levels = PreferencesProvider.loadBands(ApplicationState.getAppContext(), presetId);
        if (levels == null || levels.length == 0) {
            return;
        }

        if (presetId == -1) {
            // For the custom id, pendingLevels and bandLevels end up sharing the one loaded array.
            pendingLevels = levels;
        }
        bandLevels = levels;
        savedPreset = presetId;
        currentPreset = presetId;
    }

    public static void savePreset(int presetId, int[] levels) {
        // In custom mode the caller's array becomes pendingLevels itself, so later changes to it
        // affect what is applied.
        if (currentPreset == -1) {
            pendingLevels = levels;
        }
        PreferencesProvider.saveBands(ApplicationState.getAppContext(), presetId, levels);
    }

    public static void deletePreset(int presetId) {
        PreferencesProvider.deleteBands(ApplicationState.getAppContext(), presetId);
    }

    /**
     * Only records the level; applyBandLevel must be called to send it to the equalizer.
     */
    public static void setBandLevel(int bandId, int level) {
        int[] levels = bandLevels;
        if (levels != null && bandId < levels.length) {
            // The first edit after a built-in preset starts from that preset's levels: they are
            // copied into bandLevels and then into pendingLevels.
            if (hasPendingChanges && currentPreset != -1) {
                System.arraycopy(savedBandLevels, 0, levels, 0, levels.length);
                System.arraycopy(bandLevels, 0, pendingLevels, 0, bandLevels.length);
                hasPendingChanges = false;
            }

            // pendingLevels keeps the raw value while bandLevels gets the clamped one: with a
            // maximum of 1500, a level of 2000 is stored as 2000 and 1500 respectively.
            pendingLevels[bandId] = level;
            if (enabled) {
                savedPreset = -1;
            }
            currentPreset = -1;

            if (level > maxLevel) {
                level = maxLevel;
            } else if (level < minLevel) {
                level = minLevel;
            }

            levels[bandId] = level;
        }
    }

    public static void usePreset(int presetId) {
        if (equalizer == null) {
            return;
        }

        if (savedBandLevels != null && bandLevels != null &&
                (savedBandLevels.length == bandLevels.length)) {

            if (presetId >= 0) {
                // An id past the preset list falls back to preset 0: with 10 presets, id 12
                // becomes 0.
                if (presetId >= presetCount) {
                    presetId = 0;
                }

                try {
                    equalizer.usePreset((short) presetId);

                    if (enabled) {
                        savedPreset = presetId;
                    }
                    currentPreset = presetId;

                    // Reads back the levels the preset set, so they can be shown and later edited.
                    for (int i = 0; i < savedBandLevels.length; i++) {
                        savedBandLevels[i] = equalizer.getBandLevel((short) i);
                    }
                    hasPendingChanges = true;

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // A negative id switches to custom mode and re-sends pendingLevels.
                if (enabled) {
                    savedPreset = -1;
                }
                currentPreset = -1;
                applyLevels();
            }
        }
    }
}
