/*
 * Builds a screen that drives an equalizer, bass boost, virtualizer and a preset-based effect
 * through static controller classes bound to one audio session. On view creation, the views are
 * bound first, then every effect is opened or refreshed for the stored on/off flag, and then the
 * preset radio row and the preset popup are built. User input flows back to the controllers: band
 * drags, seek bar moves, radio checks and popup picks each push values and persist them. Several
 * handlers share a stored flag that, while false, enables all four effects once and is then set to
 * true. On pause, all effects and the shared session holder are released and the popup is
 * dismissed.
 */
package unnamed;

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
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

public class EqualizerFragment
  extends BaseFragment
  implements EqualizerView.BandLevelListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
  /**
   * Seven string resources for the popup presets. A popup position and the value from
   * RecordingController.getSampleRate are both used as indexes into this array.
   */
  private int[] presetNameIds={R.string.s_,R.string.zp,R.string.or,R.string.n9,R.string.oq,R.string.n8,R.string.uh};
  /**
   * Handles a pick in the preset popup. It closes the popup first, then shows the picked name,
   * applies that preset and moves the check mark so the list matches on its next display.
   */
  private final AdapterView.OnItemClickListener presetClickListener=new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id)
    {
      if (EqualizerFragment.this.presetPopup!=null&&EqualizerFragment.this.presetPopup.isShowing()) {
        EqualizerFragment.this.presetPopup.dismiss();
      }
      EqualizerFragment.this.presetLabel.setText(EqualizerFragment.this.getResources().getString(EqualizerFragment.this.presetNameIds[position]));
      EqualizerFragment.this.applyReverbPreset(position);
      EqualizerFragment.this.presetAdapter.selectPreset(position);
    }
  };
  /**
   * Handles a check in the preset radio row. Button id k maps to controller preset k - 1, so id 0
   * is the extra leading entry and maps to -1.
   */
  private final RadioGroup.OnCheckedChangeListener radioCheckListener=new RadioGroup.OnCheckedChangeListener()
  {
    @Override
    public void onCheckedChanged(RadioGroup group,int checkedId)
    {
      EqualizerFragment.scrollToChecked(EqualizerFragment.this.getContext(),EqualizerFragment.this.presetRadioGroup);
      int preset=checkedId-1;
      // Reached after onReset checks button 0 with resetPending set. The flag is cleared and
      // preset -1 is deleted without calling usePreset, so the levels that onReset saved are left
      // in place.
      if ((preset==-1)&&(EqualizerFragment.this.resetPending))
      {
        EqualizerFragment.this.resetPending=false;
        EqualizerController.deletePreset(preset);
        return;
      }
      EqualizerFragment.this.resetPending=false;
      // The equalizer must be open before usePreset; if it is not, all effects are brought up
      // first with enabled set to true.
      if (!EqualizerController.isInitialized()) {
        EqualizerFragment.this.applyEffects(true);
      }
      EqualizerController.usePreset(preset);
      EqualizerController.deletePreset(preset);
      EqualizerFragment.this.updateEqualizerBands();
      // Same one-time step as in applyReverbPreset and onBandLevelChanged: while the stored flag
      // is false, all effects are enabled and the flag is then written as true.
      if (!PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false))
      {
        EqualizerFragment.this.enableEffects();
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),true).apply();
      }
    }
  };
  

  
  /**
   * Popup width in pixels, 180dp. It is set in createContentView before setupPresetPopup reads it.
   */
  private int popupWidth;
  private PresetAdapter presetAdapter;
  private RadioGroup presetRadioGroup;
  private PopupWindow presetPopup;
  private TextView presetLabel;
  private EqualizerView equalizerView;
  private SeekBar bassBoostSeekBar;
  private SeekBar virtualizerSeekBar;
  private View controlsContainer;
  private EqualizerFragment.OnDismissListener dismissListener;
  /**
   * Set by onReset and consumed by the next radio check that maps to preset -1.
   */
  private boolean resetPending;
  /**
   * Cached fallback session id from AudioSessionHolder. It is filled only when the earlier sources
   * in getAudioSessionId return 0.
   */
  private int audioSessionId;
  /**
   * Both flags are set only through newInstance and choose the background in bindEqualizerViews.
   */
  private boolean useDrawableBackground = true;
  private boolean lightBackground = true;

  /**
   * Scrolls the parent HorizontalScrollView so the checked button sits near the middle of the
   * screen. For example, with a screen width of 1080, a button width of 200 and x of 900, it
   * scrolls to 900 - 440 = 460. A null context, or no matching child, does nothing.
   */
  private static void scrollToChecked(Context context, RadioGroup radioGroup) {
    if (context == null) {
      return;
    }
    View checkedRadioButton;
    HorizontalScrollView scrollParent;
    int count = radioGroup.getChildCount();
    int checkedId = radioGroup.getCheckedRadioButtonId();
    for (int i = 0; i < count; ++i) {
      checkedRadioButton = radioGroup.getChildAt(i);
      if (checkedRadioButton.getId() != checkedId) continue;
      scrollParent = (HorizontalScrollView) radioGroup.getParent();
      int screenWidth = DisplayUtils.getScreenWidth(context);
      float radioPos = checkedRadioButton.getX();
      int radioWidth = checkedRadioButton.getWidth();
      // Before layout the width can still be 0, so 80dp is used as an estimate.
      if (radioWidth <= 0) {
        radioWidth = DisplayUtils.dpToPx(context, 80.0F);
      }
      scrollParent.smoothScrollTo((int) (radioPos - (float) ((screenWidth - radioWidth) / 2)), 0);
      return;
    }
  }
  
  /**
   * Turns on each of the four effects that is currently off; effects already on are left alone.
   */
  private void enableEffects()
  {
    if (!EqualizerController.isEnabled()) {
      EqualizerController.setEnabled(true);
    }
    if (!BassBoostController.isEnabled()) {
      BassBoostController.setEnabled(true);
    }
    if (!VirtualizerController.isEnabled()) {
      VirtualizerController.setEnabled(true);
    }
    if (!RecordingController.isEnabled()) {
      RecordingController.setEnabled(true);
    }
  }
  
  /**
   * The order is equalizer, preset effect, virtualizer, then bass boost. Each method also
   * refreshes its own widget, so the views must already be bound.
   */
  private void applyEffects(boolean enabled)
  {
    applyEqualizer(enabled);
    applyReverb(enabled);
    applyVirtualizer(enabled);
    applyBassBoost(enabled);
  }
  
  /**
   * Picks a session id in three steps: the activity value when it is nonzero, then the player's
   * session when nonzero, then the holder's id, which is cached in audioSessionId. A value of 0
   * counts as absent at each step.
   */
  private int getAudioSessionId()
  {
    if ((getActivity() instanceof VideoPlayerActivity))
    {
      int activitySessionId = ((VideoPlayerActivity)getActivity()).getPlaybackPosition();
      if (activitySessionId != 0) {
        return activitySessionId;
      }
    }
    PlaybackPlayer player = PlaybackManager.getInstance().getPlayer();
    if (player != null)
    {
      int playerSessionId = player.getAudioSessionId();
      if (playerSessionId != 0) {
        return playerSessionId;
      }
    }
    if (this.audioSessionId == 0) {
      this.audioSessionId = AudioSessionHolder.getInstance().getSessionId();
    }
    return this.audioSessionId;
  }
  
  /**
   * Adds up the natural height of every adapter row. Each row is inflated fresh and measured with
   * unspecified specs (0, 0). A null list, a null adapter or zero rows give 0.
   */
  private int measureListHeight(ListView listView)
  {
    int totalHeight = 0;
    if ((listView == null) || (listView.getAdapter() == null)) {
      return 0;
    }
    Adapter adapter = listView.getAdapter();
    int count = adapter.getCount();
    for (int k = 0;; k++)
    {
      if (k >= count) {
        return totalHeight;
      }
      View itemView = adapter.getView(k, null, listView);
      itemView.measure(0, 0);
      totalHeight += itemView.getMeasuredHeight();
    }
  }
  
  /**
   * Without an anchor, the full list height is used. Otherwise the shorter screen side, minus the
   * anchor bottom, is divided by 1.5 and capped at the list height. For example, a short side of
   * 1080 and a bottom of 300 give 780 / 1.5 = 520, so a 700px list gets 520.
   */
  private int computePopupHeight(View anchor, ListView listView)
  {
    if (anchor == null) {
      return measureListHeight(listView);
    }
    return Math.min((int)((Math.min(DisplayUtils.getScreenHeight(getContext()), DisplayUtils.getScreenWidth(getContext())) - anchor.getBottom()) / 1.5F), measureListHeight(listView));
  }
  
  /**
   * The order matters. Views are bound before applyEffects, because the update methods write into
   * equalizerView and the seek bars. The popup is built after applyEffects, so updateReverbLabel
   * finds presetLabel null on the first pass and skips, and setupPresetPopup sets the label
   * itself.
   */
  private View createContentView(LayoutInflater inflater, ViewGroup container)
  {
    // embedded is false only inside EqualizerActivity; it is passed to the setup methods.
    boolean embedded = true;
    if (getActivity() instanceof EqualizerActivity) {
      embedded = false;
    }
    View view = inflater.inflate(R.layout.dq, container, false);
    // Stored effects on/off flag, defaulting to true; the header checkbox reads and writes the
    // same key.
    boolean effectsEnabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),true);
    this.popupWidth = DisplayUtils.dpToPx(getContext(),180.0F);
    setupHeader(embedded, view);
    bindEqualizerViews(embedded,view,effectsEnabled);
    applyEffects(effectsEnabled);
    setupPresetRadios(embedded, view);
    setupPresetPopup(view);
    return view;
  }
  
  /**
   * Wraps the band container in an EqualizerView and wires the band and seek bar listeners back to
   * this fragment.
   */
  private void bindEqualizerViews(boolean embedded, View root, boolean effectsEnabled)
  {
    this.equalizerView = new EqualizerView((LinearLayout)root.findViewById(R.id.l1));
    this.controlsContainer = root.findViewById(R.id.abt);
    // The controls container is hidden while effects are on and shown while they are off, and the
    // checkbox handler keeps this rule.
    this.controlsContainer.setVisibility(effectsEnabled ? View.GONE : View.VISIBLE);
    this.equalizerView.setListener(this);
    this.bassBoostSeekBar = (SeekBar)root.findViewById(R.id.dv);
    this.virtualizerSeekBar = (SeekBar)root.findViewById(R.id.dw);
    this.bassBoostSeekBar.setOnSeekBarChangeListener(this);
    this.virtualizerSeekBar.setOnSeekBarChangeListener(this);
    View background = root.findViewById(R.id.hl);
    if (this.useDrawableBackground)
    {
      int backgroundRes;
      if (this.lightBackground) {
        backgroundRes=R.drawable.i5;
      }
      else {
        backgroundRes=R.drawable.hf;
      } background.setBackgroundResource(backgroundRes);
    }
    else {
      // Without the drawable, a solid color parsed from a decoded string is used instead.
      background.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
    }
  }
  
  private void scrollToCheckedPreset()
  {
    scrollToChecked(getContext(), this.presetRadioGroup);
  }
  
  /**
   * Replaces each name that matches a fixed set of built-in names with a string resource, and
   * leaves any other name unchanged. The match uses hashCode first, with equals guarding against
   * collisions. Results are built in a clone and copied back, so the caller's array is changed in
   * place.
   */
  private void localizePresetNames(String[] presetNames)
  {
    int length = presetNames.length;
    String[] localizedNames = presetNames.clone();
    for (int i = 0; i<presetNames.length;i++)
    {
      String name = presetNames[i];
      // Map a built-in preset name to its localized string index
      int index = -1;
      switch (name.hashCode())
      {
        case -1955878649:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 1;
          }
          break;
        case -1931577810:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 6;
          }
          break;
        case -1708690440:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 7;
          }
          break;
        case 80433:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 9;
          }
          break;
        case 2192281:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 4;
          }
          break;
        case 2195496:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 5;
          }
          break;
        case 2301655:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 8;
          }
          break;
        case 2552709:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 10;
          }
          break;
        case 65798035:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 3;
          }
          break;
        case 1994885149:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 2;
          }
          break;
        case 2029746065:
          if (name.equals(StringDecoder.decode("", ""))) {
            index = 0;
          }
          break;
        default:
          break;
      }
      // index -1, from no match, falls to default and keeps the original name.
      switch (index)
      {
        default:
          break;
        case 0: 
          localizedNames[i] = getResources().getString(R.string.gk);
          break;
        case 1: 
          localizedNames[i] = getResources().getString(R.string.r7);
          break;
        case 9: 
          localizedNames[i] = getResources().getString(R.string.r8);
          break;
        case 8: 
          localizedNames[i] = getResources().getString(R.string.r6);
          break;
        case 7: 
          localizedNames[i] = getResources().getString(R.string.r5);
          break;
        case 6: 
          localizedNames[i] = getResources().getString(R.string.r4);
          break;
        case 5: 
          localizedNames[i] = getResources().getString(R.string.r3);
          break;
        case 4: 
          localizedNames[i] = getResources().getString(R.string.r2);
          break;
        case 3: 
          localizedNames[i] = getResources().getString(R.string.r1);
          break;
        case 2: 
          localizedNames[i] = getResources().getString(R.string.r0);
          break;
        case 10: 
          localizedNames[i] = getResources().getString(R.string.r9);

      }
    }
    // Writes the results back into the caller's array, which setupPresetRadios then reads.
    System.arraycopy(localizedNames, 0, presetNames, 0, length);
  }


  /**
   * Defaults are true/true when this factory is not used.
   */
  public static EqualizerFragment newInstance(boolean useDrawableBackground, boolean lightBackground) {
    EqualizerFragment fragment = new EqualizerFragment();
    fragment.useDrawableBackground = useDrawableBackground;
    fragment.lightBackground = lightBackground;
    return fragment;
  }

  /**
   * setMax runs before setProgress so the progress is not clipped to an old maximum. setProgress
   * also calls onProgressChanged, which writes the same strength back to the controller.
   */
  private void updateBassBoostSeekBar()
  {
    int strength = BassBoostController.getStrength();
    int maxStrength = BassBoostController.getMaxStrength();
    if (this.bassBoostSeekBar != null)
    {
      this.bassBoostSeekBar.setMax(maxStrength);
      this.bassBoostSeekBar.setProgress(strength);
    }
  }
  
  /**
   * Rebuilds the band view. Levels are shifted by minLevel so the view works in the range 0..(max
   * - min), then shifted back before being saved under the current preset. For example, with min
   * -1500 and max 1500 the range is 3000, and a level of 300 is shown as 1800 and saved as 300.
   */
  private void updateEqualizerBands()
  {
    int maxLevel = EqualizerController.getMaxLevel();
    int minLevel = EqualizerController.getMinLevel();
    int bandCount = EqualizerController.getBandCount();
    EqualizerView.BandData bandData = new EqualizerView.BandData();
    bandData.setRange(maxLevel-minLevel);
    bandData.setBandCount(bandCount);
    String[] labels = new String[bandCount];
    int[] levels = new int[bandCount];
    int band;
    for (band = 0;; band++)
    {
      if (band >= bandCount)
      {
        bandData.setLabels(labels);
        bandData.setLevels(levels, true);
        this.equalizerView.setData(bandData);
        // Resets band so the second loop walks every entry again.
        band = 0;
        break;
      }
      int frequency = EqualizerController.getSavedBandLevel(band);
      // Values of 1000 or more get a kHz-style label: 3000 becomes "3" plus a suffix, and 2500
      // becomes "2.5" plus a suffix. Smaller values are shown as they are, with their own suffix.
      if (frequency >= 1000)
      {
        float kiloHertz = 1.0F * frequency / 1000.0F;
        int wholeKiloHertz = (int)kiloHertz;
        if (wholeKiloHertz == kiloHertz) {
          labels[band] = (wholeKiloHertz+ StringDecoder.decode("", ""));
        }
        else {
          labels[band] = (kiloHertz + StringDecoder.decode("", ""));
        }
      }
      else
      {
        labels[band] = (frequency + StringDecoder.decode("", ""));
      }
      levels[band] = (EqualizerController.getCurrentBandLevel(band)-minLevel);
    }
    for (;;)
    {
      if (band >= bandCount)
      {
        EqualizerController.savePreset(EqualizerController.getCurrentPreset(), levels);
        return;
      }
      // Undoes the minLevel shift so savePreset gets raw controller levels.
      levels[band] += minLevel;
      band++;
    }
  }
  
  /**
   * Uses the value from RecordingController.getSampleRate as the index into presetNameIds. It does
   * nothing until setupPresetPopup has created the label and the adapter.
   */
  private void updateReverbLabel()
  {
    int preset = RecordingController.getSampleRate();
    if (this.presetLabel != null)
    {
      this.presetLabel.setText(getResources().getString(this.presetNameIds[preset]));
      this.presetAdapter.selectPreset(preset);
    }
  }
  
  /**
   * Same max-then-progress order as the bass boost update, and the same write-back through
   * onProgressChanged.
   */
  private void updateVirtualizerSeekBar()
  {
    int maxStrength = VirtualizerController.getMaxStrength();
    int strength = VirtualizerController.getStrength();
    if (this.virtualizerSeekBar != null)
    {
      this.virtualizerSeekBar.setMax(maxStrength);
      this.virtualizerSeekBar.setProgress(strength);
    }
  }
  
  /**
   * Each effect is turned off only if it is on, and is then released either way. onPause calls
   * this before releasing the session holder.
   */
  private void releaseEffects()
  {
    if (EqualizerController.isEnabled()) {
      EqualizerController.setEnabled(false);
    }
    EqualizerController.release();
    if (BassBoostController.isEnabled()) {
      BassBoostController.setEnabled(false);
    }
    BassBoostController.release();
    if (VirtualizerController.isEnabled()) {
      VirtualizerController.setEnabled(false);
    }
    VirtualizerController.release();
    if (RecordingController.isEnabled()) {
      RecordingController.setEnabled(false);
    }
    RecordingController.stopRecorder();
  }

  
  /**
   * Stores the picked preset index, flushes it to the effect and saves it, after the one-time
   * enable step.
   */
  private void applyReverbPreset(int preset)
  {
    if (!PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false))
    {
      enableEffects();
      PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),true).apply();
    }
    RecordingController.setSampleRate(preset);
    RecordingController.flushRecorder();
    RecordingController.saveSettings(ApplicationState.getAppContext());
  }
  
  /**
   * Wires the back button and the effects checkbox. The checkbox listener is attached after
   * setChecked, so restoring the stored value does not fire it.
   */
  private void setupHeader(boolean embedded, View root)
  {
    ((AppCompatImageView)root.findViewById(R.id.ky)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (EqualizerFragment.this.getActivity() != null) {
          EqualizerFragment.this.getActivity().onBackPressed();
        }
      }
    });
    CheckBox effectsCheckBox = (CheckBox)root.findViewById(R.id.kz);
    effectsCheckBox.setChecked(PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),true));
    effectsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
      {
        // Applies the new state first, then persists it, then toggles the controls container,
        // using the same rule as bindEqualizerViews.
        EqualizerFragment.this.applyEffects(isChecked);
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),isChecked).apply();
        EqualizerFragment.this.controlsContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
      }
    });
  }
  
  /**
   * When enabling: if the effect is already on, only the seek bar is refreshed. Otherwise it opens
   * on the session, stops if the open failed, loads saved settings, attaches, and turns on only if
   * the stored flag is true. When disabling an effect that is off, it still loads and attaches so
   * the seek bar shows saved values. When disabling an effect that is on, it refreshes the seek
   * bar, then turns the effect off and releases it.
   */
  private void applyVirtualizer(boolean enabled)
  {
    if (enabled)
    {
      if (VirtualizerController.isEnabled())
      {
        updateVirtualizerSeekBar();
        return;
      }
      VirtualizerController.open(getAudioSessionId());
      if (!VirtualizerController.isOpen()) {
        return;
      }
      VirtualizerController.loadSettings(ApplicationState.getAppContext());
      VirtualizerController.attachSession(getAudioSessionId());
      if (PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false)) {
        VirtualizerController.setEnabled(true);
      }
      updateVirtualizerSeekBar();
      return;
    }
    if (!VirtualizerController.isEnabled())
    {
      VirtualizerController.loadSettings(ApplicationState.getAppContext());
      VirtualizerController.attachSession(getAudioSessionId());
      updateVirtualizerSeekBar();
      return;
    }
    updateVirtualizerSeekBar();
    VirtualizerController.setEnabled(false);
    VirtualizerController.release();
  }
  
  /**
   * Same state handling as applyVirtualizer, applied to bass boost.
   */
  private void applyBassBoost(boolean enabled)
  {
    if (enabled)
    {
      if (BassBoostController.isEnabled())
      {
        updateBassBoostSeekBar();
        return;
      }
      BassBoostController.open(getAudioSessionId());
      if (!BassBoostController.isOpen()) {
        return;
      }
      BassBoostController.loadSettings(ApplicationState.getAppContext());
      BassBoostController.attachSession(getAudioSessionId());
      if (PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false)) {
        BassBoostController.setEnabled(true);
      }
      updateBassBoostSeekBar();
      return;
    }
    if (!BassBoostController.isEnabled())
    {
      BassBoostController.loadSettings(ApplicationState.getAppContext());
      BassBoostController.attachSession(getAudioSessionId());
      updateBassBoostSeekBar();
      return;
    }
    updateBassBoostSeekBar();
    BassBoostController.setEnabled(false);
    BassBoostController.release();
  }
  
  /**
   * The saved preset is selected before open. When disabling an equalizer that is off, it is
   * opened only long enough to read the bands, then released. When it is on, the levels are
   * applied and read before it is turned off and released.
   */
  private void applyEqualizer(boolean enabled)
  {
    if (enabled)
    {
      if (EqualizerController.isEnabled())
      {
        updateEqualizerBands();
        return;
      }
      EqualizerController.selectPreset(PreferencesProvider.getSavedPreset(ApplicationState.getAppContext()));
      EqualizerController.open(getAudioSessionId());
      if (PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false)) {
        EqualizerController.setEnabled(true);
      }
      updateEqualizerBands();
      return;
    }
    if (!EqualizerController.isEnabled())
    {
      EqualizerController.selectPreset(PreferencesProvider.getSavedPreset(ApplicationState.getAppContext()));
      EqualizerController.open(getAudioSessionId());
      updateEqualizerBands();
      EqualizerController.release();
      return;
    }
    EqualizerController.applyLevels();
    updateEqualizerBands();
    EqualizerController.setEnabled(false);
    EqualizerController.release();
  }
  
  /**
   * Same pattern as the other apply methods, using restart and isRecording as the open step and
   * its check, and startRecorder as the attach step.
   */
  private void applyReverb(boolean enabled)
  {
    if (enabled)
    {
      if (RecordingController.isEnabled())
      {
        updateReverbLabel();
        return;
      }
      RecordingController.restart(getAudioSessionId());
      if (!RecordingController.isRecording()) {
        return;
      }
      RecordingController.loadSettings(ApplicationState.getAppContext());
      RecordingController.startRecorder(getAudioSessionId());
      if (PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false)) {
        RecordingController.setEnabled(true);
      }
      updateReverbLabel();
      return;
    }
    if (!RecordingController.isEnabled())
    {
      RecordingController.loadSettings(ApplicationState.getAppContext());
      RecordingController.startRecorder(getAudioSessionId());
      updateReverbLabel();
      return;
    }
    updateReverbLabel();
    RecordingController.setEnabled(false);
    RecordingController.stopRecorder();
  }

  
  /**
   * Builds the popup list from presetNameIds so popup positions match the indexes used by the
   * click listener. Only a stored index inside the array sets the label and the initial check.
   */
  private void setupPresetPopup(View root)
  {
    String[] presetNames = new String[this.presetNameIds.length];
    for (int i = 0; i < this.presetNameIds.length; i++) {
      presetNames[i] = getResources().getString(this.presetNameIds[i]);
    }
    this.presetLabel = ((TextView)root.findViewById(R.id.a3z));
    root.findViewById(R.id.ac5).setOnClickListener(this);
    int preset = RecordingController.getSampleRate();
    Boolean[] checked = new Boolean[presetNames.length];
    
    Arrays.fill(checked,false);
    if ((preset>= 0) && (preset < presetNames.length))
    {
      this.presetLabel.setText(presetNames[preset]);
      checked[preset] = true;
    }
    this.presetPopup = new PopupWindow(getContext());
    ListView listView = new ListView(getContext());
    this.presetAdapter = new PresetAdapter(MediaPair.create(presetNames, checked));
    listView.setAdapter(this.presetAdapter);
    listView.setOnItemClickListener(this.presetClickListener);
    listView.setDividerHeight(0);
    this.presetPopup.setContentView(listView);
    this.presetPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.hl));
    this.presetPopup.setFocusable(true);
    this.presetPopup.setWidth(this.popupWidth);
    // In landscape the height is capped relative to the label's bottom edge by computePopupHeight;
    // in portrait the full list height is used.
    int listHeight = measureListHeight(listView);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.presetPopup.setHeight(computePopupHeight(this.presetLabel, listView));
    } else {
      this.presetPopup.setHeight(listHeight);
    }
  }
  
  /**
   * Builds one radio button per preset, plus a leading entry with id 0; controller preset k gets
   * id k + 1. Other buttons lose their start margin, and the first and last get 16dp outer
   * margins.
   */
  private void setupPresetRadios(boolean embedded, View root)
  {
    this.presetRadioGroup = ((RadioGroup)root.findViewById(R.id.a09));
    int currentPreset = EqualizerController.getCurrentPreset();
    int presetCount = EqualizerController.getPresetCount();
    String[] presetNames = new String[presetCount + 1];
    presetNames[0] = StringDecoder.decode("", "");
    for (int k = 0; k < presetCount; k++) {
      presetNames[(k + 1)] = EqualizerController.getPresetName(k);
    }
    localizePresetNames(presetNames);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    for (int k = 0; k < presetNames.length; k++)
    {
      RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.ez, this.presetRadioGroup, false);
      radioButton.setText(presetNames[k]);
      radioButton.setId(k);
      this.presetRadioGroup.addView(radioButton);
      ((ViewGroup.MarginLayoutParams)radioButton.getLayoutParams()).setMarginStart(k == 0 ? ((ViewGroup.MarginLayoutParams)radioButton.getLayoutParams()).getMarginStart() : 0);
    }
    int edgeMargin = DisplayUtils.dpToPx(this.presetRadioGroup.getContext(),16.0F);
    ((ViewGroup.MarginLayoutParams)this.presetRadioGroup.getChildAt(0).getLayoutParams()).setMarginStart(edgeMargin);
    ((ViewGroup.MarginLayoutParams)this.presetRadioGroup.getChildAt(this.presetRadioGroup.getChildCount() - 1).getLayoutParams()).setMarginEnd(edgeMargin);
    // Only presets -1..presetCount-1 are checked. The listener is attached afterwards, so this
    // initial check does not apply a preset.
    if ((currentPreset >= -1) && (currentPreset < presetCount)) {
      this.presetRadioGroup.check(currentPreset + 1);
    }
    this.presetRadioGroup.setOnCheckedChangeListener(this.radioCheckListener);
    // Posted so the buttons have been laid out before scrolling; scrollToChecked still falls back
    // to an estimate if the width is 0.
    this.presetRadioGroup.post(() -> scrollToCheckedPreset());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return createContentView(inflater, container);
  }
  
  /**
   * visible is cleared before teardown, and the dismiss listener is notified after super has run.
   */
  @Override
  public void onDestroyView()
  {
    this.visible=false;
    super.onDestroyView();
    if (this.dismissListener != null) {
      this.dismissListener.onDismiss();
    }
  }
  
  public void setOnDismissListener(EqualizerFragment.OnDismissListener listener)
  {
    this.dismissListener = listener;
  }
  
  /**
   * Effects and the session holder are released only when isAlive and the holder is active. The
   * popup is dismissed in every case.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    if ((isAlive()) && (AudioSessionHolder.getInstance().isActive()))
    {
      releaseEffects();
      AudioSessionHolder.getInstance().release();
    }
    dismissPopup();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.visible = true;
  }
  
  /**
   * The view reports levels offset by minLevel, so minLevel is added back. For example, with min
   * -1500, a view level of 1800 sets 300. The new level is stored first, then applied to that
   * band.
   */
  @Override
  public void onBandLevelChanged(int level,int band)
  {
    if (!PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false))
    {
      enableEffects();
      PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),true).apply();
    }
    EqualizerController.setBandLevel(band, EqualizerController.getMinLevel()+level);
    EqualizerController.applyBandLevel(band);
  }
  
  /**
   * Saves the current levels under the current preset, deletes preset -1, and marks a reset.
   * Checking button 0 then lets radioCheckListener finish the reset without calling usePreset.
   */
  @Override
  public void onReset()
  {
    EqualizerController.savePreset(EqualizerController.getCurrentPreset(), EqualizerController.getLevels());
    EqualizerController.deletePreset(-1);
    this.resetPending = true;
    if (this.presetRadioGroup!= null) {
      this.presetRadioGroup.check(0);
    }
  }
  
  /**
   * Shows the popup under the label and notifies the adapter so the rows reflect the latest
   * selectPreset call.
   */
  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.ac5)
    {
      this.presetPopup.showAsDropDown(this.presetLabel, 0, 0);
      this.presetAdapter.notifyDataSetChanged();
    }
  }
  
  private void dismissPopup()
  {
    if ((this.presetPopup!= null)&&(this.presetPopup.isShowing())) {
      this.presetPopup.dismiss();
    }
  }
  
  /**
   * Bass boost is applied on every change, while the virtualizer only stores the strength.
   * fromUser is ignored, so programmatic setProgress calls land here too.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
  {
    if (seekBar == this.bassBoostSeekBar)
    {
      BassBoostController.setStrength(progress);
      BassBoostController.apply();
      return;
    }
    if (seekBar == this.virtualizerSeekBar)
    {
      VirtualizerController.setStrength(progress);
      return;
    }
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  /**
   * Settings are persisted only when a drag ends, not on each step.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (seekBar == this.bassBoostSeekBar)
    {
      BassBoostController.saveSettings(ApplicationState.getAppContext());
      return;
    }
    if (seekBar == this.virtualizerSeekBar)
    {
      VirtualizerController.saveSettings(ApplicationState.getAppContext());
      return;
    }
  }
  
  /**
   * Set true in onResume and false in onDestroyView.
   */
  public boolean visible=false;
  
  public static abstract interface OnDismissListener
  {
    public abstract void onDismiss();
  }
  
  /**
   * Backs the popup list with a pair holding names in first and check states in second, both
   * indexed by position.
   */
  private class PresetAdapter
    extends BaseAdapter
  {
    private MediaPair<String[],Boolean[]> options;
    
    public PresetAdapter(MediaPair<String[],Boolean[]> options)
    {
      this.options = options;
    }
    
    /**
     * Clamps position to 0..length-1, clears every flag, then sets only that one. For example,
     * position 9 with 7 entries checks entry 6. With an empty array no flag is set.
     */
    public void selectPreset(int position)
    {
      int k;

      if (position < 0) {
        position = 0;
      }
      if (position > this.options.second.length - 1) {
        position = this.options.second.length-1;
      }
      for (k = 0;; k++)
      {
        if (k>= this.options.second.length)
        {
          k = 0;
          break;
        }
        this.options.second[k]=false;
      }
      for (;;)
      {
        if (k>= this.options.second.length) {
          return;
        }
        if (k== position)
        {
          this.options.second[position]=true;
          return;
        }
        k++;
      }
    }
    
    @Override
    public int getCount()
    {
      // A null pair gives an empty list.
      if (this.options == null) {
        return 0;
      }
      return this.options.first.length;
    }
    
    @Override
    public Object getItem(int position)
    {
      return null;
    }
    
    @Override
    public long getItemId(int position)
    {
      return 0L;
    }
    
    /**
     * Reuses convertView and its tagged holder when given; otherwise it inflates a row and tags it
     * with a new holder.
     */
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
      EqualizerFragment.ViewHolder holder;
      View itemView;
      if (convertView == null)
      {
        holder = new EqualizerFragment.ViewHolder();
        itemView = View.inflate(EqualizerFragment.this.getContext(), R.layout.ey, null);
        holder.checkedText = ((CheckedTextView)itemView.findViewById(R.id.a6y));
        itemView.setTag(holder);
      }
      else
      {
        holder = (EqualizerFragment.ViewHolder)convertView.getTag();
        itemView = convertView;
      }
      holder.checkedText.setText(this.options.first[position]);
      holder.checkedText.setChecked(this.options.second[position]);
      return itemView;
    }
  }
  
  private static class ViewHolder
  {
    private CheckedTextView checkedText;
    
    private ViewHolder() {}
  }
}
