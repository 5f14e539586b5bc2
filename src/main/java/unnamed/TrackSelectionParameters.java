/*
 * Holds an immutable set of track-selection limits and preferences: bounds on video size, frame
 * rate and bitrate, viewport size, preferred languages and MIME types, audio and text bitrate
 * caps, and track overrides. Instances come from Builder. Its constructors start from fixed
 * defaults, from those defaults plus the device's captioning settings and display size, or from
 * values stored in a Bundle under base-36 field keys. CREATOR routes a Bundle through that last
 * constructor. equals and hashCode cover the same 25 fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.CaptioningManager;

import java.util.Locale;

public class TrackSelectionParameters implements Bundleable {
    /**
     * Restores an instance from a Bundle through the Bundle-reading Builder constructor.
     */
    public static final Bundleable.Creator<TrackSelectionParameters> CREATOR = bundle -> fromBundle(bundle);

    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxVideoBitrate;

    /**
     * The no-arg Builder never sets these lower bounds, so they default to 0.
     */
    public final int minVideoWidth;
    public final int minVideoHeight;
    public final int minVideoFrameRate;
    public final int minVideoBitrate;

    /**
     * Both sides default to Integer.MAX_VALUE with orientation changes allowed. The Context
     * builder replaces them with the display size.
     */
    public final int viewportWidth;
    public final int viewportHeight;
    public final boolean viewportOrientationMayChange;

    public final ImmutableList<String> preferredVideoMimeTypes;
    public final ImmutableList<String> preferredAudioLanguages;
    public final int maxAudioChannelCount;
    public final ImmutableList<String> preferredTextLanguages;
    public final int preferredTextRoleFlags;
    public final boolean selectUndeterminedTextLanguage;

    public final int maxAudioBitrate;
    public final int minAudioBitrate;
    public final int maxTextBitrate;

    /**
     * Holds strings: normalized entries read from a Bundle or, when captioning is enabled, the
     * captioning locale's language tag.
     */
    public final ImmutableList<String> preferredAudioRoleFlags;

    public final boolean forceLowestBitrate;
    public final boolean allowMultipleAdaptiveSelection;
    /**
     * When read from a Bundle, this is built from the int array under
     * FIELD_RENDERER_DISABLED_INDICES.
     */
    public final ImmutableSet<Integer> disabledTrackTypes;
    public final SelectionOverrides selectionOverrides;

    /**
     * Bundle keys are field numbers written in base 36: 6 becomes "6", 10 becomes "a" and 26
     * becomes "q". Renumbering a field changes its key, so Bundles stored under the old key would
     * be read back as defaults.
     */
    private static final String FIELD_MAX_VIDEO_WIDTH = fieldKey(6);
    private static final String FIELD_MAX_VIDEO_HEIGHT = fieldKey(7);
    private static final String FIELD_MAX_VIDEO_FRAME_RATE = fieldKey(8);
    private static final String FIELD_MAX_VIDEO_BITRATE = fieldKey(9);
    private static final String FIELD_MIN_VIDEO_WIDTH = fieldKey(10);
    private static final String FIELD_MIN_VIDEO_HEIGHT = fieldKey(11);
    private static final String FIELD_MIN_VIDEO_FRAME_RATE = fieldKey(12);
    private static final String FIELD_MIN_VIDEO_BITRATE = fieldKey(13);
    private static final String FIELD_VIEWPORT_WIDTH = fieldKey(14);
    private static final String FIELD_VIEWPORT_HEIGHT = fieldKey(15);
    private static final String FIELD_VIEWPORT_ORIENTATION_MAY_CHANGE = fieldKey(16);
    private static final String FIELD_PREFERRED_VIDEO_MIMETYPES = fieldKey(1);
    private static final String FIELD_PREFERRED_AUDIO_LANGUAGES = fieldKey(17);
    private static final String FIELD_MAX_AUDIO_CHANNEL_COUNT = fieldKey(26);
    private static final String FIELD_MAX_AUDIO_BITRATE = fieldKey(2);
    private static final String FIELD_PREFERRED_AUDIO_ROLE_FLAGS = fieldKey(3);
    private static final String FIELD_PREFERRED_TEXT_LANGUAGES = fieldKey(20);
    private static final String FIELD_PREFERRED_TEXT_ROLE_FLAGS = fieldKey(4);
    private static final String FIELD_SELECT_UNDETERMINED_TEXT_LANGUAGE = fieldKey(5);
    private static final String FIELD_FORCE_LOWEST_BITRATE = fieldKey(21);
    private static final String FIELD_ALLOW_MULTIPLE_ADAPTIVE_SELECTION = fieldKey(22);
    private static final String FIELD_SELECTION_OVERRIDES = fieldKey(23);
    private static final String FIELD_RENDERER_DISABLED_INDICES = fieldKey(25);
    private static final String FIELD_MIN_AUDIO_BITRATE = fieldKey(18);
    private static final String FIELD_MAX_TEXT_BITRATE = fieldKey(19);

    /**
     * Built with the no-arg Builder when the class is initialized. The Bundle-reading Builder uses
     * its values as fallbacks for missing keys.
     */
    public static final TrackSelectionParameters DEFAULT_WITHOUT_CONTEXT = new TrackSelectionParameters.Builder().build();
    @Deprecated
    public static final TrackSelectionParameters DEFAULT = DEFAULT_WITHOUT_CONTEXT;

    /**
     * Copies each of the 25 builder fields. A new parameter needs a field here, in Builder and its
     * Bundle constructor, and in equals and hashCode to keep them consistent.
     */
    protected TrackSelectionParameters(TrackSelectionParameters.Builder builder) {
        this.maxVideoWidth = builder.maxVideoWidth;
        this.maxVideoHeight = builder.maxVideoHeight;
        this.maxVideoFrameRate = builder.maxVideoFrameRate;
        this.maxVideoBitrate = builder.maxVideoBitrate;
        this.minVideoWidth = builder.minVideoWidth;
        this.minVideoHeight = builder.minVideoHeight;
        this.minVideoFrameRate = builder.minVideoFrameRate;
        this.minVideoBitrate = builder.minVideoBitrate;
        this.viewportWidth = builder.viewportWidth;
        this.viewportHeight = builder.viewportHeight;
        this.viewportOrientationMayChange = builder.viewportOrientationMayChange;
        this.preferredAudioLanguages = builder.preferredAudioLanguages;
        this.maxAudioChannelCount = builder.maxAudioChannelCount;
        this.preferredVideoMimeTypes = builder.preferredVideoMimeTypes;
        this.maxAudioBitrate = builder.maxAudioBitrate;
        this.minAudioBitrate = builder.minAudioBitrate;
        this.maxTextBitrate = builder.maxTextBitrate;
        this.preferredTextLanguages = builder.preferredTextLanguages;
        this.preferredAudioRoleFlags = builder.preferredAudioRoleFlags;
        this.preferredTextRoleFlags = builder.preferredTextRoleFlags;
        this.selectUndeterminedTextLanguage = builder.selectUndeterminedTextLanguage;
        this.forceLowestBitrate = builder.forceLowestBitrate;
        this.allowMultipleAdaptiveSelection = builder.allowMultipleAdaptiveSelection;
        this.selectionOverrides = builder.selectionOverrides;
        this.disabledTrackTypes = builder.disabledTrackTypes;
    }

    private static String fieldKey(int field) {
        return Integer.toString(field, 36);
    }

    /**
     * Keys absent from the Bundle keep DEFAULT_WITHOUT_CONTEXT values, because parsing goes
     * through the Builder constructor.
     */
    private static TrackSelectionParameters fromBundle(Bundle bundle) {
        return (new TrackSelectionParameters.Builder(bundle)).build();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a base instance even
        // with identical fields. List, set and override fields compare with their own equals.
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            TrackSelectionParameters other = (TrackSelectionParameters)obj;
            return this.maxVideoWidth == other.maxVideoWidth && this.maxVideoHeight == other.maxVideoHeight && this.maxVideoFrameRate == other.maxVideoFrameRate && this.maxVideoBitrate == other.maxVideoBitrate && this.minVideoWidth == other.minVideoWidth && this.minVideoHeight == other.minVideoHeight && this.minVideoFrameRate == other.minVideoFrameRate && this.minVideoBitrate == other.minVideoBitrate && this.viewportOrientationMayChange == other.viewportOrientationMayChange && this.viewportWidth == other.viewportWidth && this.viewportHeight == other.viewportHeight && this.preferredAudioLanguages.equals(other.preferredAudioLanguages) && this.maxAudioChannelCount == other.maxAudioChannelCount && this.preferredVideoMimeTypes.equals(other.preferredVideoMimeTypes) && this.maxAudioBitrate == other.maxAudioBitrate && this.minAudioBitrate == other.minAudioBitrate && this.maxTextBitrate == other.maxTextBitrate && this.preferredTextLanguages.equals(other.preferredTextLanguages) && this.preferredAudioRoleFlags.equals(other.preferredAudioRoleFlags) && this.preferredTextRoleFlags == other.preferredTextRoleFlags && this.selectUndeterminedTextLanguage == other.selectUndeterminedTextLanguage && this.forceLowestBitrate == other.forceLowestBitrate && this.allowMultipleAdaptiveSelection == other.allowMultipleAdaptiveSelection && this.selectionOverrides.equals(other.selectionOverrides) && this.disabledTrackTypes.equals(other.disabledTrackTypes);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts from maxVideoWidth + 31 and folds in each further field by multiplying by 31,
        // with booleans counted as 1 or 0. The fields match those in equals, so equal instances
        // hash alike; int overflow simply wraps.
        return ((((((((((((((((((((((((maxVideoWidth + 31) * 31 + maxVideoHeight) * 31 + maxVideoFrameRate)
                * 31 + maxVideoBitrate) * 31 + minVideoWidth) * 31 + minVideoHeight) * 31 + minVideoFrameRate) * 31 + minVideoBitrate)
                * 31 + (viewportOrientationMayChange ? 1 : 0)) * 31 + viewportWidth) * 31 + viewportHeight)
                * 31 + preferredAudioLanguages.hashCode()) * 31 + maxAudioChannelCount) * 31 + preferredVideoMimeTypes.hashCode())
                * 31 + maxAudioBitrate) * 31 + minAudioBitrate) * 31 + maxTextBitrate) * 31 + preferredTextLanguages.hashCode())
                * 31 + preferredAudioRoleFlags.hashCode()) * 31 + preferredTextRoleFlags) * 31 + (selectUndeterminedTextLanguage ? 1 : 0))
                * 31 + (forceLowestBitrate ? 1 : 0)) * 31 + (allowMultipleAdaptiveSelection ? 1 : 0)) * 31 + selectionOverrides.hashCode())
                * 31 + disabledTrackTypes.hashCode();
    }

    /**
     * Mutable collector for every parameter. Setters return this for chaining, and build() turns
     * the current values into a new instance, so one builder can produce several.
     */
    public static class Builder {
        private int maxVideoWidth;
        private int maxVideoHeight;
        private int maxVideoFrameRate;
        private int maxVideoBitrate;
        private int minVideoWidth;
        private int minVideoHeight;
        private int minVideoFrameRate;
        private int minVideoBitrate;
        private int viewportWidth;
        private int viewportHeight;
        private boolean viewportOrientationMayChange;
        private ImmutableList<String> preferredVideoMimeTypes;
        private ImmutableList<String> preferredAudioLanguages;
        private int maxAudioChannelCount;
        private int maxAudioBitrate;
        private int minAudioBitrate;
        private ImmutableList<String> preferredAudioRoleFlags;
        private ImmutableList<String> preferredTextLanguages;
        private int preferredTextRoleFlags;
        private boolean selectUndeterminedTextLanguage;
        private boolean forceLowestBitrate;
        private boolean allowMultipleAdaptiveSelection;
        private int maxTextBitrate;
        private SelectionOverrides selectionOverrides;
        private ImmutableSet<Integer> disabledTrackTypes;

        @Deprecated
        public Builder() {
            this.maxVideoWidth = Integer.MAX_VALUE;
            this.maxVideoHeight = Integer.MAX_VALUE;
            this.maxVideoFrameRate = Integer.MAX_VALUE;
            this.maxVideoBitrate = Integer.MAX_VALUE;
            this.viewportWidth = Integer.MAX_VALUE;
            this.viewportHeight = Integer.MAX_VALUE;
            this.viewportOrientationMayChange = true;
            this.preferredAudioLanguages = ImmutableList.of();
            this.maxAudioChannelCount = Integer.MAX_VALUE;
            this.preferredVideoMimeTypes = ImmutableList.of();
            this.maxAudioBitrate = Integer.MAX_VALUE;
            this.minAudioBitrate = 0;
            this.maxTextBitrate = Integer.MAX_VALUE;
            this.preferredTextLanguages = ImmutableList.of();
            this.preferredAudioRoleFlags = ImmutableList.of();
            this.preferredTextRoleFlags = 0;
            this.selectUndeterminedTextLanguage = false;
            this.forceLowestBitrate = false;
            this.allowMultipleAdaptiveSelection = false;
            this.selectionOverrides = SelectionOverrides.DEFAULT;
            this.disabledTrackTypes = ImmutableSet.of();
        }

        public Builder(Context context) {
            // this() sets the defaults first. Captioning then adjusts the text and audio
            // preferences, and the viewport is set to the display size with orientation changes
            // allowed.
            this();
            this.applyCaptioningFromContext(context);
            this.setViewportToDisplay(context, true);
        }

        protected Builder(Bundle bundle) {
            // Each key missing from the Bundle falls back to the matching default, and missing
            // string arrays become empty lists through ArrayUtil.nullToEmpty.
            TrackSelectionParameters defaults = TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT;
            this.maxVideoWidth = bundle.getInt(TrackSelectionParameters.FIELD_MAX_VIDEO_WIDTH, defaults.maxVideoWidth);
            this.maxVideoHeight = bundle.getInt(TrackSelectionParameters.FIELD_MAX_VIDEO_HEIGHT, defaults.maxVideoHeight);
            this.maxVideoFrameRate = bundle.getInt(TrackSelectionParameters.FIELD_MAX_VIDEO_FRAME_RATE, defaults.maxVideoFrameRate);
            this.maxVideoBitrate = bundle.getInt(TrackSelectionParameters.FIELD_MAX_VIDEO_BITRATE, defaults.maxVideoBitrate);
            this.minVideoWidth = bundle.getInt(TrackSelectionParameters.FIELD_MIN_VIDEO_WIDTH, defaults.minVideoWidth);
            this.minVideoHeight = bundle.getInt(TrackSelectionParameters.FIELD_MIN_VIDEO_HEIGHT, defaults.minVideoHeight);
            this.minVideoFrameRate = bundle.getInt(TrackSelectionParameters.FIELD_MIN_VIDEO_FRAME_RATE, defaults.minVideoFrameRate);
            this.minVideoBitrate = bundle.getInt(TrackSelectionParameters.FIELD_MIN_VIDEO_BITRATE, defaults.minVideoBitrate);
            this.viewportWidth = bundle.getInt(TrackSelectionParameters.FIELD_VIEWPORT_WIDTH, defaults.viewportWidth);
            this.viewportHeight = bundle.getInt(TrackSelectionParameters.FIELD_VIEWPORT_HEIGHT, defaults.viewportHeight);
            this.viewportOrientationMayChange = bundle.getBoolean(TrackSelectionParameters.FIELD_VIEWPORT_ORIENTATION_MAY_CHANGE, defaults.viewportOrientationMayChange);
            String[] array = bundle.getStringArray(TrackSelectionParameters.FIELD_PREFERRED_AUDIO_LANGUAGES);
            this.preferredAudioLanguages = ImmutableList.copyOf(ArrayUtil.nullToEmpty(array, new String[0]));
            this.maxAudioChannelCount = bundle.getInt(TrackSelectionParameters.FIELD_MAX_AUDIO_CHANNEL_COUNT, defaults.maxAudioChannelCount);
            array = bundle.getStringArray(TrackSelectionParameters.FIELD_PREFERRED_VIDEO_MIMETYPES);
            // Video MIME types, and later the audio role flags, pass through sanitizeLanguages.
            // The audio and text language arrays are copied as read.
            this.preferredVideoMimeTypes = sanitizeLanguages(ArrayUtil.nullToEmpty(array, new String[0]));
            this.maxAudioBitrate = bundle.getInt(TrackSelectionParameters.FIELD_MAX_AUDIO_BITRATE, defaults.maxAudioBitrate);
            this.minAudioBitrate = bundle.getInt(TrackSelectionParameters.FIELD_MIN_AUDIO_BITRATE, defaults.minAudioBitrate);
            this.maxTextBitrate = bundle.getInt(TrackSelectionParameters.FIELD_MAX_TEXT_BITRATE, defaults.maxTextBitrate);
            array = bundle.getStringArray(TrackSelectionParameters.FIELD_PREFERRED_TEXT_LANGUAGES);
            this.preferredTextLanguages = ImmutableList.copyOf(ArrayUtil.nullToEmpty(array, new String[0]));
            array = bundle.getStringArray(TrackSelectionParameters.FIELD_PREFERRED_AUDIO_ROLE_FLAGS);
            this.preferredAudioRoleFlags = sanitizeLanguages(ArrayUtil.nullToEmpty(array, new String[0]));
            this.preferredTextRoleFlags = bundle.getInt(TrackSelectionParameters.FIELD_PREFERRED_TEXT_ROLE_FLAGS, defaults.preferredTextRoleFlags);
            this.selectUndeterminedTextLanguage = bundle.getBoolean(TrackSelectionParameters.FIELD_SELECT_UNDETERMINED_TEXT_LANGUAGE, defaults.selectUndeterminedTextLanguage);
            this.forceLowestBitrate = bundle.getBoolean(TrackSelectionParameters.FIELD_FORCE_LOWEST_BITRATE, defaults.forceLowestBitrate);
            this.allowMultipleAdaptiveSelection = bundle.getBoolean(TrackSelectionParameters.FIELD_ALLOW_MULTIPLE_ADAPTIVE_SELECTION, defaults.allowMultipleAdaptiveSelection);
            // The nested Bundle under FIELD_SELECTION_OVERRIDES is decoded with
            // SelectionOverrides.CREATOR, with SelectionOverrides.DEFAULT passed as the fallback.
            this.selectionOverrides = BundleUtil.fromBundle(SelectionOverrides.CREATOR, bundle.getBundle(TrackSelectionParameters.FIELD_SELECTION_OVERRIDES), SelectionOverrides.DEFAULT);
            // A missing int array yields an empty set of disabled track types.
            int[] disabledIndices = bundle.getIntArray(TrackSelectionParameters.FIELD_RENDERER_DISABLED_INDICES);
            disabledIndices = ArrayUtil.nullToEmpty(disabledIndices, new int[0]);
            this.disabledTrackTypes = ImmutableSet.copyOf(IntUtil.toList(disabledIndices));
        }

        /**
         * Builds a list of the array's entries, each passed through AndroidUtil.normalizeLanguage.
         */
        private static ImmutableList<String> sanitizeLanguages(String[] languages) {
            ImmutableList.Builder<String> listBuilder = ImmutableList.builder();
            String[] checked = Checks.checkNotNull(languages);
            int length = checked.length;

            for(int index = 0; index < length; ++index) {
                // Each element is checked before normalization, so a null entry reaches
                // Checks.checkNotNull first.
                String language = Checks.checkNotNull(checked[index]);
                String normalized = AndroidUtil.normalizeLanguage(language);
                listBuilder.add(normalized);
            }

            return listBuilder.build();
        }

        private void applyCaptioningManager(Context context) {
            // Below API 23, the captioning service is queried only from a thread with a Looper.
            // Otherwise the builder is left unchanged.
            if (AndroidUtil.sdkInt < 23 && Looper.myLooper() == null) {
                return;
            }

            // Only an enabled captioning service changes anything. The text role flags become the
            // fixed value 1088, and when a locale is set its language tag becomes the single entry
            // of preferredAudioRoleFlags.
            CaptioningManager captioningManager = (CaptioningManager)context.getSystemService("captioning");
            if (captioningManager != null && captioningManager.isEnabled()) {
                this.preferredTextRoleFlags = 1088;
                Locale locale = captioningManager.getLocale();
                if (locale != null) {
                    this.preferredAudioRoleFlags = ImmutableList.of(AndroidUtil.toLanguageTags(locale));
                }
            }

        }

        public TrackSelectionParameters.Builder applyCaptioningFromContext(Context context) {
            // Does nothing below API 19, and returns this either way for chaining.
            if (AndroidUtil.sdkInt >= 19) {
                this.applyCaptioningManager(context);
            }

            return this;
        }

        /**
         * Stores the three values as given, with no range check.
         */
        public TrackSelectionParameters.Builder setViewportSize(int width, int height, boolean orientationMayChange) {
            this.viewportWidth = width;
            this.viewportHeight = height;
            this.viewportOrientationMayChange = orientationMayChange;
            return this;
        }

        public TrackSelectionParameters.Builder setViewportToDisplay(Context context, boolean orientationMayChange) {
            // The display size from AndroidUtil.getDisplaySize becomes the viewport width and
            // height.
            Point displaySize = AndroidUtil.getDisplaySize(context);
            return this.setViewportSize(displaySize.x, displaySize.y, orientationMayChange);
        }

        public TrackSelectionParameters build() {
            // Builder fields are only ever reassigned, never mutated, so later builder calls don't
            // change an instance already built.
            return new TrackSelectionParameters(this);
        }
    }
}
