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
  private int[] presetNameIds={R.string.s_,R.string.zp,R.string.or,R.string.n9,R.string.oq,R.string.n8,R.string.uh};
  private final AdapterView.OnItemClickListener presetClickListener=new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView,View paramView,int paramInt,long paramLong)
    {
      if (EqualizerFragment.this.presetPopup!=null&&EqualizerFragment.this.presetPopup.isShowing()) {
        EqualizerFragment.this.presetPopup.dismiss();
      }
      EqualizerFragment.this.presetLabel.setText(EqualizerFragment.this.getResources().getString(EqualizerFragment.this.presetNameIds[paramInt]));
      EqualizerFragment.this.applyReverbPreset(paramInt);
      EqualizerFragment.this.presetAdapter.selectPreset(paramInt);
    }
  };
  private final RadioGroup.OnCheckedChangeListener radioCheckListener=new RadioGroup.OnCheckedChangeListener()
  {
    @Override
    public void onCheckedChanged(RadioGroup paramRadioGroup,int paramInt)
    {
      EqualizerFragment.scrollToChecked(EqualizerFragment.this.getContext(),EqualizerFragment.this.presetRadioGroup);
      int i=paramInt-1;
      if ((i==-1)&&(EqualizerFragment.this.resetPending))
      {
        EqualizerFragment.this.resetPending=false;
        EqualizerController.deletePreset(i);
        return;
      }
      EqualizerFragment.this.resetPending=false;
      if (!EqualizerController.isInitialized()) {
        EqualizerFragment.this.applyEffects(true);
      }
      EqualizerController.usePreset(i);
      EqualizerController.deletePreset(i);
      EqualizerFragment.this.updateEqualizerBands();
      if (!PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false))
      {
        EqualizerFragment.this.enableEffects();
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),true).apply();
      }
    }
  };
  

  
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
  private boolean resetPending;
  private int audioSessionId;
  private boolean useDrawableBackground = true;
  private boolean lightBackground = true;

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
      if (radioWidth <= 0) {
        radioWidth = DisplayUtils.dpToPx(context, 80.0F);
      }
      scrollParent.smoothScrollTo((int) (radioPos - (float) ((screenWidth - radioWidth) / 2)), 0);
      return;
    }
  }
  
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
  
  private void applyEffects(boolean paramBoolean)
  {
    applyEqualizer(paramBoolean);
    applyReverb(paramBoolean);
    applyVirtualizer(paramBoolean);
    applyBassBoost(paramBoolean);
  }
  
  private int getAudioSessionId()
  {
    if ((getActivity() instanceof VideoPlayerActivity))
    {
      int i = ((VideoPlayerActivity)getActivity()).getPlaybackPosition();
      if (i != 0) {
        return i;
      }
    }
    PlaybackPlayer localPlaybackPlayer = PlaybackManager.getInstance().getPlayer();
    if (localPlaybackPlayer != null)
    {
      int j = localPlaybackPlayer.getAudioSessionId();
      if (j != 0) {
        return j;
      }
    }
    if (this.audioSessionId == 0) {
      this.audioSessionId = AudioSessionHolder.getInstance().getSessionId();
    }
    return this.audioSessionId;
  }
  
  private int measureListHeight(ListView paramListView)
  {
    int i = 0;
    if ((paramListView == null) || (paramListView.getAdapter() == null)) {
      return 0;
    }
    Adapter localAdapter = paramListView.getAdapter();
    int j = localAdapter.getCount();
    for (int k = 0;; k++)
    {
      if (k >= j) {
        return i;
      }
      View localView = localAdapter.getView(k, null, paramListView);
      localView.measure(0, 0);
      i += localView.getMeasuredHeight();
    }
  }
  
  private int computePopupHeight(View paramView, ListView paramListView)
  {
    if (paramView == null) {
      return measureListHeight(paramListView);
    }
    return Math.min((int)((Math.min(DisplayUtils.getScreenHeight(getContext()), DisplayUtils.getScreenWidth(getContext())) - paramView.getBottom()) / 1.5F), measureListHeight(paramListView));
  }
  
  private View createContentView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    boolean bool = true;
    if (getActivity() instanceof EqualizerActivity) {
      bool = false;
    }
    View view = paramLayoutInflater.inflate(R.layout.dq, paramViewGroup, false);
    boolean effectsEnabled = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),true);
    this.popupWidth = DisplayUtils.dpToPx(getContext(),180.0F);
    setupHeader(bool, view);
    bindEqualizerViews(bool,view,effectsEnabled);
    applyEffects(effectsEnabled);
    setupPresetRadios(bool, view);
    setupPresetPopup(view);
    return view;
  }
  
  private void bindEqualizerViews(boolean paramBoolean1, View paramView, boolean paramBoolean2)
  {
    this.equalizerView = new EqualizerView((LinearLayout)paramView.findViewById(R.id.l1));
    this.controlsContainer = paramView.findViewById(R.id.abt);
    this.controlsContainer.setVisibility(paramBoolean2 ? View.GONE : View.VISIBLE);
    this.equalizerView.setListener(this);
    this.bassBoostSeekBar = (SeekBar)paramView.findViewById(R.id.dv);
    this.virtualizerSeekBar = (SeekBar)paramView.findViewById(R.id.dw);
    this.bassBoostSeekBar.setOnSeekBarChangeListener(this);
    this.virtualizerSeekBar.setOnSeekBarChangeListener(this);
    View localView = paramView.findViewById(R.id.hl);
    if (this.useDrawableBackground)
    {
      int i;
      if (this.lightBackground) {
        i=R.drawable.i5;
      }
      else {
        i=R.drawable.hf;
      } localView.setBackgroundResource(i);
    }
    else {
      localView.setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
    }
  }
  
  private void scrollToCheckedPreset()
  {
    scrollToChecked(getContext(), this.presetRadioGroup);
  }
  
  private void localizePresetNames(String[] paramArrayOfString)
  {
    int length = paramArrayOfString.length;
    String[] arrayOfString = new String[length];
    for (int i = 0; i<paramArrayOfString.length;i++)
    {
      String str = paramArrayOfString[i];
      // Map a built-in preset name to its localized string index
      int index = -1;
      switch (str.hashCode())
      {
        case -1955878649:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 1;
          }
          break;
        case -1931577810:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 6;
          }
          break;
        case -1708690440:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 7;
          }
          break;
        case 80433:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 9;
          }
          break;
        case 2192281:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 4;
          }
          break;
        case 2195496:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 5;
          }
          break;
        case 2301655:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 8;
          }
          break;
        case 2552709:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 10;
          }
          break;
        case 65798035:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 3;
          }
          break;
        case 1994885149:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 2;
          }
          break;
        case 2029746065:
          if (str.equals(StringDecoder.decode("", ""))) {
            index = 0;
          }
          break;
        default:
          break;
      }
      switch (index)
      {
        default:
          break;
        case 0: 
          arrayOfString[i] = getResources().getString(R.string.gk);
          break;
        case 1: 
          arrayOfString[i] = getResources().getString(R.string.r7);
          break;
        case 9: 
          arrayOfString[i] = getResources().getString(R.string.r8);
          break;
        case 8: 
          arrayOfString[i] = getResources().getString(R.string.r6);
          break;
        case 7: 
          arrayOfString[i] = getResources().getString(R.string.r5);
          break;
        case 6: 
          arrayOfString[i] = getResources().getString(R.string.r4);
          break;
        case 5: 
          arrayOfString[i] = getResources().getString(R.string.r3);
          break;
        case 4: 
          arrayOfString[i] = getResources().getString(R.string.r2);
          break;
        case 3: 
          arrayOfString[i] = getResources().getString(R.string.r1);
          break;
        case 2: 
          arrayOfString[i] = getResources().getString(R.string.r0);
          break;
        case 10: 
          arrayOfString[i] = getResources().getString(R.string.r9);

      }
    }
    System.arraycopy(arrayOfString, 0, paramArrayOfString, 0, length);
  }


  public static EqualizerFragment newInstance(boolean useDrawableBackground, boolean lightBackground) {
    EqualizerFragment fragment = new EqualizerFragment();
    fragment.useDrawableBackground = useDrawableBackground;
    fragment.lightBackground = lightBackground;
    return fragment;
  }

  private void updateBassBoostSeekBar()
  {
    int i = BassBoostController.getStrength();
    int j = BassBoostController.getMaxStrength();
    if (this.bassBoostSeekBar != null)
    {
      this.bassBoostSeekBar.setMax(j);
      this.bassBoostSeekBar.setProgress(i);
    }
  }
  
  private void updateEqualizerBands()
  {
    int i = EqualizerController.getMaxLevel();
    int j = EqualizerController.getMinLevel();
    int k = EqualizerController.getBandCount();
    EqualizerView.BandData localBandData = new EqualizerView.BandData();
    localBandData.setRange(i-j);
    localBandData.setBandCount(k);
    String[] arrayOfString = new String[k];
    int[] arrayOfInt = new int[k];
    int m;
    for (m = 0;; m++)
    {
      if (m >= k)
      {
        localBandData.setLabels(arrayOfString);
        localBandData.setLevels(arrayOfInt, true);
        this.equalizerView.setData(localBandData);
        m = 0;
        break;
      }
      int n = EqualizerController.getSavedBandLevel(m);
      if (n >= 1000)
      {
        float f1 = 1.0F * n / 1000.0F;
        int i1 = (int)f1;
        if (i1 == f1) {
          arrayOfString[m] = (i1+ StringDecoder.decode("", ""));
        }
        else {
          arrayOfString[m] = (f1 + StringDecoder.decode("", ""));
        }
      }
      else
      {
        arrayOfString[m] = (n + StringDecoder.decode("", ""));
      }
      arrayOfInt[m] = (EqualizerController.getCurrentBandLevel(m)-j);
    }
    for (;;)
    {
      if (m >= k)
      {
        EqualizerController.savePreset(EqualizerController.getCurrentPreset(), arrayOfInt);
        return;
      }
      arrayOfInt[m] += j;
      m++;
    }
  }
  
  private void updateReverbLabel()
  {
    int i = RecordingController.getSampleRate();
    if (this.presetLabel != null)
    {
      this.presetLabel.setText(getResources().getString(this.presetNameIds[i]));
      this.presetAdapter.selectPreset(i);
    }
  }
  
  private void updateVirtualizerSeekBar()
  {
    int i = VirtualizerController.getMaxStrength();
    int j = VirtualizerController.getStrength();
    if (this.virtualizerSeekBar != null)
    {
      this.virtualizerSeekBar.setMax(i);
      this.virtualizerSeekBar.setProgress(j);
    }
  }
  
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

  
  private void applyReverbPreset(int paramInt)
  {
    if (!PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false))
    {
      enableEffects();
      PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),true).apply();
    }
    RecordingController.setSampleRate(paramInt);
    RecordingController.flushRecorder();
    RecordingController.saveSettings(ApplicationState.getAppContext());
  }
  
  private void setupHeader(boolean paramBoolean, View paramView)
  {
    ((AppCompatImageView)paramView.findViewById(R.id.ky)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        if (EqualizerFragment.this.getActivity() != null) {
          EqualizerFragment.this.getActivity().onBackPressed();
        }
      }
    });
    CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.kz);
    localCheckBox.setChecked(PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),true));
    localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton,boolean paramAnonymousBoolean)
      {
        EqualizerFragment.this.applyEffects(paramAnonymousBoolean);
        PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),paramAnonymousBoolean).apply();
        EqualizerFragment.this.controlsContainer.setVisibility(paramAnonymousBoolean ? View.GONE : View.VISIBLE);
      }
    });
  }
  
  private void applyVirtualizer(boolean paramBoolean)
  {
    if (paramBoolean)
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
  
  private void applyBassBoost(boolean paramBoolean)
  {
    if (paramBoolean)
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
  
  private void applyEqualizer(boolean paramBoolean)
  {
    if (paramBoolean)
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
  
  private void applyReverb(boolean paramBoolean)
  {
    if (paramBoolean)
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

  
  private void setupPresetPopup(View paramView)
  {
    String[] arrayOfString1 = new String[this.presetNameIds.length];
    for (int i = 0; i < this.presetNameIds.length; i++) {
      arrayOfString1[i] = getResources().getString(this.presetNameIds[i]);
    }
    this.presetLabel = ((TextView)paramView.findViewById(R.id.a3z));
    paramView.findViewById(R.id.ac5).setOnClickListener(this);
    int j = RecordingController.getSampleRate();
    Boolean[] arrayOfBoolean = new Boolean[arrayOfString1.length];
    
    Arrays.fill(arrayOfBoolean,false);
    if ((j>= 0) && (j < arrayOfString1.length))
    {
      this.presetLabel.setText(arrayOfString1[j]);
      arrayOfBoolean[j] = true;
    }
    this.presetPopup = new PopupWindow(getContext());
    ListView localListView = new ListView(getContext());
    this.presetAdapter = new PresetAdapter(MediaPair.create(arrayOfString1, arrayOfBoolean));
    localListView.setAdapter(this.presetAdapter);
    localListView.setOnItemClickListener(this.presetClickListener);
    localListView.setDividerHeight(0);
    this.presetPopup.setContentView(localListView);
    this.presetPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.hl));
    this.presetPopup.setFocusable(true);
    this.presetPopup.setWidth(this.popupWidth);
    int m = measureListHeight(localListView);
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      this.presetPopup.setHeight(computePopupHeight(this.presetLabel, localListView));
    } else {
      this.presetPopup.setHeight(m);
    }
  }
  
  private void setupPresetRadios(boolean paramBoolean, View paramView)
  {
    this.presetRadioGroup = ((RadioGroup)paramView.findViewById(R.id.a09));
    int i = EqualizerController.getCurrentPreset();
    int j = EqualizerController.getPresetCount();
    String[] arrayOfString = new String[j + 1];
    arrayOfString[0] = StringDecoder.decode("", "");
    for (int k = 0; k < j; k++) {
      arrayOfString[(k + 1)] = EqualizerController.getPresetName(k);
    }
    localizePresetNames(arrayOfString);
    LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
    for (int k = 0; k < arrayOfString.length; k++)
    {
      RadioButton localRadioButton = (RadioButton)localLayoutInflater.inflate(R.layout.ez, this.presetRadioGroup, false);
      localRadioButton.setText(arrayOfString[k]);
      localRadioButton.setId(k);
      this.presetRadioGroup.addView(localRadioButton);
      ((ViewGroup.MarginLayoutParams)localRadioButton.getLayoutParams()).setMarginStart(k == 0 ? ((ViewGroup.MarginLayoutParams)localRadioButton.getLayoutParams()).getMarginStart() : 0);
    }
    int m = DisplayUtils.dpToPx(this.presetRadioGroup.getContext(),16.0F);
    ((ViewGroup.MarginLayoutParams)this.presetRadioGroup.getChildAt(0).getLayoutParams()).setMarginStart(m);
    ((ViewGroup.MarginLayoutParams)this.presetRadioGroup.getChildAt(this.presetRadioGroup.getChildCount() - 1).getLayoutParams()).setMarginEnd(m);
    if ((i >= -1) && (i < j)) {
      this.presetRadioGroup.check(i + 1);
    }
    this.presetRadioGroup.setOnCheckedChangeListener(this.radioCheckListener);
    this.presetRadioGroup.post(() -> scrollToCheckedPreset());
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return createContentView(paramLayoutInflater, paramViewGroup);
  }
  
  @Override
  public void onDestroyView()
  {
    this.visible=false;
    super.onDestroyView();
    if (this.dismissListener != null) {
      this.dismissListener.onDismiss();
    }
  }
  
  public void setOnDismissListener(EqualizerFragment.OnDismissListener paramOnDismissListener)
  {
    this.dismissListener = paramOnDismissListener;
  }
  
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
  
  @Override
  public void onBandLevelChanged(int paramInt1,int paramInt2)
  {
    if (!PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""),false))
    {
      enableEffects();
      PreferencesProvider.getPreferences(ApplicationState.getAppContext()).edit().putBoolean(StringDecoder.decode("", ""),true).apply();
    }
    EqualizerController.setBandLevel(paramInt2, EqualizerController.getMinLevel()+paramInt1);
    EqualizerController.applyBandLevel(paramInt2);
  }
  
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
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.ac5)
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
  
  @Override
  public void onProgressChanged(SeekBar paramSeekBar,int paramInt,boolean paramBoolean)
  {
    if (paramSeekBar == this.bassBoostSeekBar)
    {
      BassBoostController.setStrength(paramInt);
      BassBoostController.apply();
      return;
    }
    if (paramSeekBar == this.virtualizerSeekBar)
    {
      VirtualizerController.setStrength(paramInt);
      return;
    }
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar paramSeekBar) {}
  
  @Override
  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    if (paramSeekBar == this.bassBoostSeekBar)
    {
      BassBoostController.saveSettings(ApplicationState.getAppContext());
      return;
    }
    if (paramSeekBar == this.virtualizerSeekBar)
    {
      VirtualizerController.saveSettings(ApplicationState.getAppContext());
      return;
    }
  }
  
  public boolean visible=false;
  
  public static abstract interface OnDismissListener
  {
    public abstract void onDismiss();
  }
  
  private class PresetAdapter
    extends BaseAdapter
  {
    private MediaPair<String[],Boolean[]> options;
    
    public PresetAdapter(MediaPair<String[],Boolean[]> paramMediaPair)
    {
      this.options = paramMediaPair;
    }
    
    public void selectPreset(int paramInt)
    {
      int k;

      if (paramInt < 0) {
        paramInt = 0;
      }
      if (paramInt > this.options.second.length - 1) {
        paramInt = this.options.second.length-1;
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
        if (k== paramInt)
        {
          this.options.second[paramInt]=true;
          return;
        }
        k++;
      }
    }
    
    @Override
    public int getCount()
    {
      if (this.options == null) {
        return 0;
      }
      return this.options.first.length;
    }
    
    @Override
    public Object getItem(int paramInt)
    {
      return null;
    }
    
    @Override
    public long getItemId(int paramInt)
    {
      return 0L;
    }
    
    @Override
    public View getView(int paramInt,View paramView,ViewGroup paramViewGroup)
    {
      EqualizerFragment.ViewHolder localViewHolder;
      View localView;
      if (paramView == null)
      {
        localViewHolder = new EqualizerFragment.ViewHolder();
        localView = View.inflate(EqualizerFragment.this.getContext(), R.layout.ey, null);
        localViewHolder.checkedText = ((CheckedTextView)localView.findViewById(R.id.a6y));
        localView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (EqualizerFragment.ViewHolder)paramView.getTag();
        localView = paramView;
      }
      localViewHolder.checkedText.setText(this.options.first[paramInt]);
      localViewHolder.checkedText.setChecked(this.options.second[paramInt]);
      return localView;
    }
  }
  
  private static class ViewHolder
  {
    private CheckedTextView checkedText;
    
    private ViewHolder() {}
  }
}
