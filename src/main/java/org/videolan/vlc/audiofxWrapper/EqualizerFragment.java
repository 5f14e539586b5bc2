/*
 * Hosts an audio effects panel with a band equalizer, bass boost, virtualizer and reverb, all
 * driven through static effect wrappers bound to one audio session id. buildView wires the views,
 * then setEffectsEnabled runs the four toggle methods, which init or release each effect and push
 * its current values into the seek bars, band panel and reverb label. User input flows back
 * through the listeners: band drags, seek bars, preset titles and the reverb popup list each write
 * to their effect and, when a stored flag is off, switch all four effects on and set that flag.
 * Title radio ids are preset index plus one, with id 0 for the custom entry. onPause releases the
 * four effects and the shared EqualizerSession while that session is active.
 */
package org.videolan.vlc.audiofxWrapper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Arrays;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.EqualizerActivity;
import maxplayer.mediaplayer.videoplayer.activity.ShortsVideoPlayerActivity;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

import org.videolan.vlc.fragments.BaseFragment;
import org.videolan.vlc.media.MediaPlayerWrapper;

import unnamed.ApplicationState;
import unnamed.AudioEqualizer;
import unnamed.BassBoost;
import unnamed.DisplayUtils;
import unnamed.EqualizerSession;
import unnamed.Logger;
import unnamed.PresetData;
import unnamed.Playlist;
import unnamed.PreferencesProvider;
import unnamed.Reverb;
import unnamed.StringLookup;
import unnamed.Virtualizer;

/**
 * Acts as the equalizer panel's listener, the click handler for the reverb hint view and the
 * change listener for both the bass and virtualizer seek bars.
 */
public class EqualizerFragment extends BaseFragment implements EqualizerView.EqualizerListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Overlay shown while the effects switch is off and hidden while it is on.
     */
    private View coverView;
    /**
     * Holds a generated session id once getAudioSessionId has to fall back to EqualizerSession, so
     * later calls reuse that id instead of generating another.
     */
    private int sessionId;

    /**
     * Title row of preset radio buttons, where button id = preset index + 1.
     */
    private RadioGroup titleGroup;
    private EqualizerView equalizerPanel;

    private SeekBar bassSeekBar;
    private SeekBar virtualizerSeekBar;

    private TextView reverbText;
    private PopupWindow reverbPopup;
    private int popupWidth;

    private ReverbAdapter reverbAdapter;
    /**
     * Set by onReset just before it checks the custom title, so titleCheckListener only records
     * preset -1 for that one check instead of applying a preset over the reset levels.
     */
    private boolean skipTitleCheck;
    private DismissListener dismissListener;

    /**
     * Indexed by reverb preset number: position 0 is "none" and the 7 entries are used both for
     * the popup list and for the label text.
     */
    private int[] reverbNameIds = {
            R.string.none,
            R.string.small_room,
            R.string.medium_room,
            R.string.large_room,
            R.string.medium_hall,
            R.string.large_hall,
            R.string.plate
    };
    /**
     * Both flags default to true and are only changed through newInstance.
     */
    private boolean useDrawableBg = true;
    private boolean showPresets = true;
    /**
     * Set true in onResume and false in onDestroyView.
     */
    public boolean isResumed = false;

    /**
     * Scrolls the title row's HorizontalScrollView so the checked button sits in the middle of the
     * screen; it assumes the RadioGroup's parent is that scroll view. Example: screen width 1080,
     * button x 900, width 200 gives smoothScrollTo(900 - 880 / 2) = 460. A width of 0 or less, as
     * before layout, is replaced by 80dp so the centring still lands near the button.
     */
    private static void scrollToChecked(Context context, RadioGroup rg) {
        if (context == null) {
            return;
        }
        int count = rg.getChildCount();
        int checkedId = rg.getCheckedRadioButtonId();
        for (int i = 0; i < count; i++) {
            View view = rg.getChildAt(i);
            if (view.getId() == checkedId) {
                HorizontalScrollView scrollView = (HorizontalScrollView) rg.getParent();

                int baseX = DisplayUtils.getScreenWidth(context);
                float x = view.getX();
                int width = view.getWidth();
                if (width <= 0) {
                    width = DisplayUtils.dpToPx(context, 80);
                }
                // center the checked title in the visible area
                scrollView.smoothScrollTo((int) (x - (baseX - width) / 2), 0);
                return;
            }
        }
    }

    /**
     * Guards against a popup that was never created or is already hidden.
     */
    private void dismissReverbPopup() {
        if (reverbPopup != null && reverbPopup.isShowing()) {
            reverbPopup.dismiss();
        }
    }

    /**
     * Enables each effect that is currently off without initialising it; used after a user change
     * when the stored enabled flag was false.
     */
    private void enableEffects() {
        if (!AudioEqualizer.isEnabled()) {
            AudioEqualizer.setEnabled(true);
        }
        if (!BassBoost.isEnabled()) {
            BassBoost.setEnabled(true);
        }
        if (!Virtualizer.isEnabled()) {
            Virtualizer.setEnabled(true);
        }
        if (!Reverb.isEnabled()) {
            Reverb.setEnabled(true);
        }
    }

    /**
     * Runs the four toggle methods in a fixed order, each of which also refreshes its own part of
     * the UI.
     */
    private void setEffectsEnabled(boolean enabled) {
        toggleEqualizer(enabled);
        toggleReverb(enabled);
        toggleVirtualizer(enabled);
        toggleBassEffect(enabled);
    }

    /**
     * Prefers a non-zero session id from the hosting player activity, then from the current
     * Playlist player. Only when both give 0 does it return the cached field, generating it from
     * EqualizerSession the first time; every effect init here goes through this id.
     */
    private int getAudioSessionId() {
        if (getActivity() instanceof VideoPlayerActivity) {
            int sessionId = ((VideoPlayerActivity) getActivity()).getAudioSessionId();
            if (sessionId != 0) {
                return sessionId;
            }
        } else if (getActivity() instanceof ShortsVideoPlayerActivity) {
            int sessionId = ((ShortsVideoPlayerActivity) getActivity()).getAudioSessionId();
            if (sessionId != 0) {
                return sessionId;
            }
        }

        MediaPlayerWrapper player = Playlist.getInstance().getCurrentPlayer();
        if (player != null) {
            int sessionId = player.getAudioSessionId();
            if (sessionId != 0) {
                return sessionId;
            }
        }
        if (sessionId == 0) {
            sessionId = EqualizerSession.getInstance().generateAudioSessionId();
        }
        return sessionId;
    }

    /**
     * Sums each item's natural height, measuring with both measure specs 0 (unspecified) against a
     * freshly created item view. A null list or adapter gives 0.
     */
    private int measureListHeight(ListView list) {
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        Adapter adapter = list.getAdapter();
        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Without a reference view the full list height is used. Otherwise the height is capped to the
     * space below the view's bottom within the shorter screen side, divided by 1.5. Example:
     * screen 1920x1080, bottom 300 gives (1080 - 300) / 1.5 = 520, so a 700px list is cut to 520.
     */
    private int computePopupHeight(View widthRef, ListView list) {

        if (widthRef == null) {
            return measureListHeight(list);
        }

        int y = widthRef.getBottom();

        int avHeight = (int) ((Math.min(DisplayUtils.getScreenHeight(getContext()),
                DisplayUtils.getScreenWidth(getContext())
        ) - y) / 1.5F);

        int listHeight = measureListHeight(list);
        return Math.min(avHeight, listHeight);
    }

    /**
     * Order matters: popupWidth is set before setupReverbPopup reads it, and setupEqualizerViews
     * must run before setEffectsEnabled because the toggles push values into equalizerPanel and
     * both seek bars. setupReverbPopup runs last, so updateReverbUi sees a null reverbText during
     * that first toggle and skips the adapter that does not exist yet.
     */
    private View buildView(LayoutInflater inflater, ViewGroup container) {
        // True for any host other than EqualizerActivity.
        boolean fromPlayer = !(getActivity() instanceof EqualizerActivity);

        View inflate = inflater.inflate(R.layout.fragment_equalizer, container, false);

        // Master switch state from preferences, defaulting to on; it decides both the cover
        // overlay and whether effects start enabled.
        boolean audioEffectEnabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), true);
        popupWidth = DisplayUtils.dpToPx(getContext(), 180);
        setupSwitchAndClose(fromPlayer, inflate);

        setupEqualizerViews(fromPlayer, inflate, audioEffectEnabled);

        setEffectsEnabled(audioEffectEnabled);
        setupTitleGroup(fromPlayer, inflate);
        setupReverbPopup(inflate);

        return inflate;
    }

    /**
     * Creates the band panel around the equalizer layout and attaches this fragment as listener
     * for the panel and both seek bars.
     */
    private void setupEqualizerViews(boolean fromPlayer, View inflate, boolean audioEffectEnabled) {
        equalizerPanel = new EqualizerView((LinearLayout) inflate.findViewById(R.id.equalizer_view));
        coverView = inflate.findViewById(R.id.v_cover);
        coverView.setVisibility(audioEffectEnabled ? View.GONE : View.VISIBLE);
        equalizerPanel.setListener(this);
        bassSeekBar = (SeekBar) inflate.findViewById(R.id.as_bass);
        virtualizerSeekBar = (SeekBar) inflate.findViewById(R.id.as_vir);

        bassSeekBar.setOnSeekBarChangeListener(this);
        virtualizerSeekBar.setOnSeekBarChangeListener(this);

        // Uses the drawable background unless newInstance turned it off, in which case a parsed
        // colour string is applied.
        View clBg = inflate.findViewById(R.id.cl_bg);
        if (useDrawableBg) {
            clBg.setBackgroundResource(R.drawable.bg_player_bottom_equalizer);
        } else {
            clBg.setBackgroundColor(Color.parseColor(StringLookup.decode("","")));
        }

    }

    /**
     * Replaces each name containing one of the looked-up markers with a localised string; tests
     * run in order and the first match wins. Names matching no marker are kept as they were, and
     * the result is copied back into the same array, so the caller's array is changed in place.
     */
    private void localizePresetNames(String[] names) {
            String[] translatedPresetNames = names.clone();
            for (int i1 = 0; i1 < names.length; i1++) {
                String titlePre = names[i1];
                if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.custom);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_normal);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_classical);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_dance);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_flat);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_folk);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_heavy_metal);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_hip_hop);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_jazz);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_pop);
                    translatedPresetNames[i1] = titlePre;
                } else if (titlePre.contains(StringLookup.decode("",""))) {
                    titlePre = getResources().getString(R.string.music_equlizer_modle_rock);
                    translatedPresetNames[i1] = titlePre;
                }

            }
            System.arraycopy(translatedPresetNames, 0, names, 0, translatedPresetNames.length);
    }

    /**
     * Sets the two flags straight on the new instance rather than through fragment arguments.
     */
    public static EqualizerFragment newInstance(boolean useDrawableBg, boolean showPresets) {
        EqualizerFragment fragment = new EqualizerFragment();
        fragment.useDrawableBg = useDrawableBg;
        fragment.showPresets = showPresets;
        return fragment;
    }

    /**
     * Sets max before progress so the progress is not clamped by an older max. setProgress here
     * also calls back onProgressChanged, which writes the same strength back to BassBoost.
     */
    private void updateBassProgress() {
        int bassStrength = BassBoost.getStrength();
        int maxStrength = BassBoost.getMaxStrength();
        if (bassSeekBar != null) {
            bassSeekBar.setMax(maxStrength);
            bassSeekBar.setProgress(bassStrength);
        }
    }

    /**
     * Builds the band model with levels shifted to start at 0: range = max - min, each shown level
     * = level - min. Example: min -1500, max 1500 gives range 3000, and a band at 300 is shown as
     * 1800. Titles use the centre value as is below 1000; from 1000 upward it is divided by 1000,
     * and whole results such as 14000 show as "14" while 3600 shows as "3.6", each followed by a
     * looked-up suffix.
     */
    private void pushBandLevels() {

        int level = AudioEqualizer.getMaxBandLevel();
        int bandLevelOffset = AudioEqualizer.getMinBandLevel();
        int bands = AudioEqualizer.getNumberOfBands();

        EqualizerView.BandSettings model = new EqualizerView.BandSettings();
        model.setLevelRange(level - bandLevelOffset);

        model.setBandCount(bands);
        String[] bandTitle = new String[bands];
        int[] bandLevels = new int[bands];
        for (int i = 0; i < bands; i++) {
            int bandFreq = AudioEqualizer.getCenterFreq(i);

            if (bandFreq >= 1000) {
                float base = bandFreq * 1.0f / 1000;
                int intBase = (int) base;
                if (intBase == base) {
                    bandTitle[i] = intBase + StringLookup.decode("","");
                } else {
                    bandTitle[i] = base + StringLookup.decode("","");
                }
            } else {
                bandTitle[i] = bandFreq + StringLookup.decode("","");
            }
            bandLevels[i] = AudioEqualizer.getBandLevel(i) - bandLevelOffset;
        }
        model.setBandTitles(bandTitle);
        model.setBandLevels(bandLevels, true);
        equalizerPanel.bind(model);

        // shift the levels back to the equalizer's own range before saving
        for (int i = 0; i < bands; i++) {
            bandLevels[i] += bandLevelOffset;
        }

        // Stores the current band levels under the current preset index, so every refresh also
        // persists them.
        AudioEqualizer.saveBandLevels(AudioEqualizer.getCurrentPreset(), bandLevels);
    }

    /**
     * Reads the reverb preset and, only once the label exists, updates both the label and the
     * popup's checked row.
     */
    private void updateReverbUi() {
        int reverbPreset = Reverb.getPreset();
        if (reverbText != null) {
            reverbText.setText(getResources().getString(reverbNameIds[reverbPreset]));
            reverbAdapter.selectPreset(reverbPreset);
        }
    }

    /**
     * Same max-before-progress order as updateBassProgress; the resulting onProgressChanged call
     * passes the same strength back to Virtualizer.
     */
    private void updateVirtualizerProgress() {
        int max = Virtualizer.getMaxStrength();
        int progress = Virtualizer.getStrength();
        if (virtualizerSeekBar != null) {
            virtualizerSeekBar.setMax(max);
            virtualizerSeekBar.setProgress(progress);
        }
    }

    /**
     * Each effect is disabled first when it is on and then always released.
     */
    private void releaseEffects() {
        if (AudioEqualizer.isEnabled()) {
            AudioEqualizer.setEnabled(false);
        }
        AudioEqualizer.release();

        if (BassBoost.isEnabled()) {
            BassBoost.setEnabled(false);
        }
        BassBoost.release();

        if (Virtualizer.isEnabled()) {
            Virtualizer.setEnabled(false);
        }
        Virtualizer.release();

        if (Reverb.isEnabled()) {
            Reverb.setEnabled(false);
        }
        Reverb.release();
    }

    /**
     * The first reverb choice made while the stored flag is false enables all four effects and
     * stores the flag as true. The preset is then applied and saved.
     */
    private void applyReverbPreset(int which) {
        boolean enabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
        if (!enabled) {
            enableEffects();
            PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringLookup.decode("",""), true).apply();
        }
        Reverb.setPreset(which);
        Reverb.apply();
        Reverb.saveSettings(ApplicationState.getAppContext());
    }

    /**
     * fromPlayer is accepted but not read here.
     */
    private void setupSwitchAndClose(boolean fromPlayer, View inflate) {
        AppCompatImageView eq_close = inflate.findViewById(R.id.eq_close);
        // Closing goes through the activity's back handling rather than removing the fragment
        // directly.
        eq_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });


        // The switch starts from the same default-true preference that buildView reads.
        CheckBox checkBox = inflate.findViewById(R.id.eq_switch);
        checkBox.setChecked(PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), true));
        // Turning the switch toggles all four effects, stores the new state, and shows the cover
        // while off so the controls are masked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEffectsEnabled(b);
                PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringLookup.decode("",""), b).apply();
                coverView.setVisibility(b ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * When turned on: if already enabled, only the seek bar is refreshed. Otherwise support is
     * checked for the session, and an unsupported effect leaves the UI untouched. Settings are
     * loaded and the effect is initialised, but it is only enabled if the stored flag is set. When
     * turned off: a disabled effect is still loaded and initialised so the seek bar shows the
     * stored strength, while an enabled one is refreshed, then disabled and released.
     */
    private void toggleBassEffect(boolean enabled) {
        if (enabled) {
            if (BassBoost.isEnabled()) {
                updateBassProgress();
                return;
            }
            BassBoost.checkSupport(getAudioSessionId());
            if (!BassBoost.isSupported()) {
                return;
            }

            BassBoost.loadSettings(ApplicationState.getAppContext());
            BassBoost.init(getAudioSessionId());

            boolean dspEnabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
            if (dspEnabled) {
                BassBoost.setEnabled(true);
            }

            updateBassProgress();
        } else {
            if (!BassBoost.isEnabled()) {
                BassBoost.loadSettings(ApplicationState.getAppContext());
                BassBoost.init(getAudioSessionId());
                updateBassProgress();
            } else {
                updateBassProgress();
                BassBoost.setEnabled(false);
                BassBoost.release();
            }
        }
    }

    /**
     * Same pattern as toggleBassEffect but with no support check. In the off case the equalizer is
     * always released after pushBandLevels, so the band panel shows the stored levels while the
     * effect is not kept. An enabled equalizer is refreshed first so the pushed levels come from
     * its current state.
     */
    private void toggleEqualizer(boolean enabled) {
        if (enabled) {
            if (AudioEqualizer.isEnabled()) {
                pushBandLevels();
                return;
            }
            AudioEqualizer.loadSettings(PreferencesProvider.getEqualizerSettings(ApplicationState.getAppContext()));
            AudioEqualizer.init(getAudioSessionId());

            boolean dspEnabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
            if (dspEnabled) {
                AudioEqualizer.setEnabled(true);
            }

            pushBandLevels();
        } else {
            if (!AudioEqualizer.isEnabled()) {
                AudioEqualizer.loadSettings(PreferencesProvider.getEqualizerSettings(ApplicationState.getAppContext()));
                AudioEqualizer.init(getAudioSessionId());
                pushBandLevels();
                AudioEqualizer.release();
            } else {
                AudioEqualizer.refresh();
                pushBandLevels();
                AudioEqualizer.setEnabled(false);
                AudioEqualizer.release();
            }
        }
    }

    /**
     * Mirrors toggleBassEffect for reverb, updating the label and popup selection instead of a
     * seek bar.
     */
    private void toggleReverb(boolean e) {
        if (e) {
            if (Reverb.isEnabled()) {
                updateReverbUi();
                return;
            }
            Reverb.checkSupport(getAudioSessionId());
            if (!Reverb.isSupported()) {
                return;
            }

            Reverb.loadSettings(ApplicationState.getAppContext());
            Reverb.init(getAudioSessionId());

            boolean dspEnabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
            if (dspEnabled) {
                Reverb.setEnabled(true);
            }

            updateReverbUi();
        } else {
            if (!Reverb.isEnabled()) {
                Reverb.loadSettings(ApplicationState.getAppContext());
                Reverb.init(getAudioSessionId());
                updateReverbUi();
            } else {
                updateReverbUi();
                Reverb.setEnabled(false);
                Reverb.release();
            }
        }
    }

    /**
     * Builds the reverb label and a focusable popup list. The list's flags mark only the current
     * preset, and only when it lies within 0 to 6; an out-of-range preset leaves the label text
     * unchanged and nothing checked.
     */
    private void setupReverbPopup(View inflate) {
        String[] reverbTitles = new String[reverbNameIds.length];
        for (int i = 0; i < reverbNameIds.length; i++) {
            reverbTitles[i] = getResources().getString(reverbNameIds[i]);
        }
        reverbText = (TextView) inflate.findViewById(R.id.sp_preset_reverb);
        inflate.findViewById(R.id.ver_hint).setOnClickListener(this);
        int reverbPreset = Reverb.getPreset();

        Boolean[] select = new Boolean[reverbTitles.length];
        Arrays.fill(select, false);

        if (reverbPreset >= 0 && reverbPreset < reverbTitles.length) {
            reverbText.setText(reverbTitles[reverbPreset]);
            select[reverbPreset] = true;
        }


        reverbPopup = new PopupWindow(getContext());
        ListView reverbList = new ListView(getContext());

        reverbAdapter = new ReverbAdapter(PresetData.of(reverbTitles, select));
        reverbList.setAdapter(reverbAdapter);
        reverbList.setOnItemClickListener(reverbItemClickListener);
        // With zero divider height, the summed item heights from measureListHeight match the
        // list's real content height.
        reverbList.setDividerHeight(0);
        reverbPopup.setContentView(reverbList);
        reverbPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popmenu_black));
        reverbPopup.setFocusable(true);
        reverbPopup.setWidth(popupWidth);

        int height = measureListHeight(reverbList);
        // Portrait uses the full list height; landscape caps it with computePopupHeight so the
        // popup fits the shorter screen side.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            reverbPopup.setHeight(computePopupHeight(reverbText, reverbList));
        } else {
            reverbPopup.setHeight(height);
        }
    }

    /**
     * The clicked position is the reverb preset number, since the list order follows
     * reverbNameIds.
     */
    private final AdapterView.OnItemClickListener reverbItemClickListener = (adapterView, view, i, l) -> {
        if (reverbPopup != null && reverbPopup.isShowing()) {
            reverbPopup.dismiss();
        }
        reverbText.setText(getResources().getString(reverbNameIds[i]));
        applyReverbPreset(i);
        reverbAdapter.selectPreset(i);
    };

    /**
     * Adds one button per title with id equal to its position, so preset p is button p + 1 and the
     * custom entry is 0. Only the first button keeps its layout's start margin in the loop; after
     * the loop the first button gets a 16dp start margin and the last a 16dp end margin as edge
     * padding. Example: current preset 2 checks id 3, and -1 checks the custom entry.
     */
    private void setupTitleGroup(boolean fromPlayer, View inflate) {
        titleGroup = (RadioGroup) inflate.findViewById(R.id.rg_equalizer_title);

        int currentPreset = AudioEqualizer.getCurrentPreset();
        int presetsCount = AudioEqualizer.getPresetCount();
        // the first title is the custom entry, presets follow it
        int titleCount = presetsCount + 1;

        String[] presetNames = new String[titleCount];

            // Placeholder name for the custom entry; localizePresetNames can replace it with the
            // localised custom label.
            presetNames[0] = StringLookup.decode("","");
            for (int i = 0; i < presetsCount; i++) {
                presetNames[i + 1] = AudioEqualizer.getPresetName(i);
            }

        for (int i = 0; i < presetNames.length; i++) {
            Logger.debug(StringLookup.decode("","") + presetNames[i]);
        }

        localizePresetNames(presetNames);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < presetNames.length; i++) {
            Logger.debug(StringLookup.decode("","") + presetNames[i]);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_eq_title, titleGroup, false);
            radioButton.setText(presetNames[i]);
            radioButton.setId(i);
            titleGroup.addView(radioButton);
            ((ViewGroup.MarginLayoutParams) radioButton.getLayoutParams()).
                    setMarginStart(i == 0 ? ((ViewGroup.MarginLayoutParams) radioButton.getLayoutParams()).getMarginStart() : 0);
        }

        int extraPadding = DisplayUtils.dpToPx(titleGroup.getContext(), 16);
        ((ViewGroup.MarginLayoutParams) titleGroup.getChildAt(0)
                .getLayoutParams())
                .setMarginStart(
                        extraPadding
                );


        ((ViewGroup.MarginLayoutParams) titleGroup.getChildAt(titleGroup.getChildCount() - 1)
                .getLayoutParams())
                .setMarginEnd(
                        extraPadding
                );


        // The listener is attached only after this initial check, so showing the stored preset
        // does not re-apply it or save levels.
        if (currentPreset >= -1 && currentPreset < presetsCount) {
            titleGroup.check(currentPreset + 1);
        }

        titleGroup.setOnCheckedChangeListener(titleCheckListener);

        // Posted so the buttons have been laid out and their x and width are real before centring.
        titleGroup.post(() -> scrollToChecked(getContext(), titleGroup));
    }

    /**
     * Every check re-centres the row. After onReset, a check of the custom entry only records
     * preset -1 and clears the flag. Any other check clears the flag, re-enables the effects if
     * the equalizer is not ready, applies preset i - 1 (so -1 for custom), pushes and saves the
     * bands, and turns the stored flag on if it was off.
     */
    private final RadioGroup.OnCheckedChangeListener titleCheckListener = (radioGroup, i) -> {
        {
            scrollToChecked(getContext(), titleGroup);
        }

        {
            if (i - 1 == -1 && skipTitleCheck) {
                skipTitleCheck = false;
                AudioEqualizer.setCurrentPreset(i - 1);
                return;
            }

            skipTitleCheck = false;
            if (!AudioEqualizer.isReady()) {
                setEffectsEnabled(true);
            }

            AudioEqualizer.usePreset(i - 1);
            AudioEqualizer.setCurrentPreset(i - 1);
            // i - 1 skips the custom entry
            pushBandLevels();

            boolean enabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
            if (!enabled) {
                enableEffects();
                PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringLookup.decode("",""), true).apply();
            }

        }

    };

    /**
     * Mirrors toggleBassEffect for the virtualizer seek bar.
     */
    private void toggleVirtualizer(boolean on) {
        if (on) {
            if (Virtualizer.isEnabled()) {
                updateVirtualizerProgress();
                return;
            }
            Virtualizer.checkSupport(getAudioSessionId());
            if (!Virtualizer.isSupported()) {
                return;
            }

            Virtualizer.loadSettings(ApplicationState.getAppContext());
            Virtualizer.init(getAudioSessionId());

            boolean enable = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
            if (enable) {
                Virtualizer.setEnabled(true);
            }

            updateVirtualizerProgress();
        } else {
            if (!Virtualizer.isEnabled()) {
                Virtualizer.loadSettings(ApplicationState.getAppContext());
                Virtualizer.init(getAudioSessionId());
                updateVirtualizerProgress();
            } else {
                updateVirtualizerProgress();
                Virtualizer.setEnabled(false);
                Virtualizer.release();
            }
        }
    }

    /**
     * The view reports levels shifted to start at 0, so the minimum is added back. Example: min
     * -1500 and level 1800 set the band to 300. A first drag while the stored flag is false also
     * enables all effects and sets the flag.
     */
    @Override
    public void onBandLevelChanged(int level, int band) {
        boolean enabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringLookup.decode("",""), false);
        if (!enabled) {
            enableEffects();
            PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringLookup.decode("",""), true).apply();
        }

        int bandLevelOffset = AudioEqualizer.getMinBandLevel();
        AudioEqualizer.setBandLevel(band, level + bandLevelOffset);
        AudioEqualizer.applyBandLevel(band);
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Refreshes the adapter on each show so the checked row follows the latest reverb
        // selection.
        if (id == R.id.ver_hint) {
            reverbPopup.showAsDropDown(reverbText, 0, 0);
            reverbAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        // The dismiss listener is called after super.onDestroyView, once the view has been torn
        // down.
        isResumed = false;
        super.onDestroyView();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Effects are released and the session is ended together, so the next build starts with no
        // initialised effects and may generate a new session id.
        if (isAlive() && EqualizerSession.getInstance().isActive()) {
            releaseEffects();
            EqualizerSession.getInstance().release();

        }

        dismissReverbPopup();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == bassSeekBar) {
            BassBoost.setStrength(progress);
            BassBoost.apply();
        } else if (seekBar == virtualizerSeekBar) {
            Virtualizer.setStrength(progress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == bassSeekBar) {
            BassBoost.saveSettings(ApplicationState.getAppContext());
        } else if (seekBar == virtualizerSeekBar) {
            Virtualizer.saveSettings(ApplicationState.getAppContext());
        }
    }

    /**
     * Stores the default band levels under the current preset, switches to preset -1 and checks
     * the custom title with skipTitleCheck set, so the listener does not overwrite the reset
     * levels.
     */
    @Override
    public void onReset() {
        AudioEqualizer.saveBandLevels(AudioEqualizer.getCurrentPreset(), AudioEqualizer.getDefaultBandLevels());
        AudioEqualizer.setCurrentPreset(-1);
        skipTitleCheck = true;
        if (titleGroup != null) {
            titleGroup.check(0);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Backs the reverb popup list: pairs.first holds the titles and pairs.second holds one checked
     * flag per title.
     */
    private class ReverbAdapter extends BaseAdapter {
        private PresetData pairs;

        public ReverbAdapter(PresetData pairs) {
            this.pairs = pairs;
        }

        /**
         * Clamps the index into range, then leaves exactly one flag true. Example: with 7 entries,
         * -3 selects 0 and 9 selects 6.
         */
        public void selectPreset(int index) {
            if (index < 0) {
                index = 0;
            }
            if (index > ((Boolean[]) pairs.second).length - 1) {
                index = ((Boolean[]) pairs.second).length - 1;
            }
            for (int i = 0; i < ((Boolean[]) pairs.second).length; i++) {
                ((Boolean[]) pairs.second)[i] = false;
            }

            for (int i = 0; i < ((Boolean[]) pairs.second).length; i++) {
                if (i == index) {
                    ((Boolean[]) pairs.second)[i] = true;
                    break;
                }
            }

        }

        @Override
        public int getCount() {
            // Reports no rows when no data was given.
            return pairs == null ? 0 : ((String[]) pairs.first).length;
        }

        @Override
        public Object getItem(int position) {
            // Click handling uses only the position, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag and sets the title and checked state
         * from the paired arrays at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View inflate;
            if (convertView == null) {
                holder = new ViewHolder();
                inflate = View.inflate(getContext(), R.layout.item_eq_reverb, null);
                holder.label = (CheckedTextView) inflate.findViewById(com.iab.omid.library.inmobi.R.id.text);
                inflate.setTag(holder);
            } else {
                inflate = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(((String[]) pairs.first)[position]);
            holder.label.setChecked(((Boolean[]) pairs.second)[position]);

            return inflate;
        }

    }

    private static class ViewHolder {
        private CheckedTextView label;
    }
}
