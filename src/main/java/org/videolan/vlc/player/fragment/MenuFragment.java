/*
 * Player overlay menu that shows and changes the video player's brightness, volume, repeat mode,
 * favorite flag, sleep timer, night mode, mirror and background play. newInstance sets the media
 * item and layout flags before any view exists. onViewCreated binds the views and makes this
 * fragment the click listener. onStart reads the current state from videoPlayer into the controls,
 * and clicks are passed back through videoPlayer.onMenuItemClick. The repeatMode field is shared
 * by the click handlers and the sliding highlight animation, which moves one slot width per mode;
 * EventBus registration spans onCreate to onDestroy so timer ticks arrive on the main thread.
 */
package org.videolan.vlc.player.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.MediaDataItem;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import maxplayer.mediaplayer.videoplayer.R;

import org.greenrobot.eventbus.ThreadMode;
import org.videolan.vlc.content.VideoFavoriteManager;

import unnamed.Analytics;
import unnamed.ApplicationState;
import org.greenrobot.eventbus.EventBus;
import unnamed.FavoritesChangedEvent;
import unnamed.FeatureFlags;
import unnamed.MenuSectionController;
import unnamed.MenuTickEvent;
import unnamed.SharedPrefs;
import unnamed.SortConfig;
import unnamed.StringLookup;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VolumeProgressDrawable;

/**
 * Acts as the click listener for every menu item and as the brightness seek bar listener; the
 * volume seek bar gets its own anonymous listener, installed in onStart.
 */
public class MenuFragment extends BasePlayerFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView brightnessValue;
    private SeekBar brightnessSeekBar;
    /**
     * Item the favorite toggle acts on; when it is null at creation, newInstance turns favorites
     * off.
     */
    private MediaDataItem mediaItem;

    /**
     * Reset to empty at the start of each click, so only the repeat options set it, and only they
     * update the label and show a toast.
     */
    private String repeatText;
    private TextView repeatLabel;

    private TextView volumeValue;
    private SeekBar volumeSeekBar;

    private AppCompatTextView backgroundText, abRepeatText, timerText;
    private AppCompatTextView nightModeText, mirrorText;

    /**
     * Created in onViewCreated with indexes 0, 1 and 2; items hidden through them are laid out by
     * the applyLayout calls at the end of onStart.
     */
    private MenuSectionController menuTopController, toolsController, moreController;

    private AppCompatImageView backgroundIcon, timerIcon, abRepeatIcon, nightModeIcon, mirrorIcon, favoriteIcon;

    private View repeatOrderView;
    private View repeatShuffleView;
    private View repeatRepeatView;
    private View repeatLoopView;

    /**
     * Mode the highlight currently shows: 0 order, 1 shuffle, 2 repeat, 3 loop, 4 no autoplay,
     * matching onClick. animateLoopTo reads it as the start slot and then overwrites it, so it
     * must always hold the mode on screen.
     */
    private int repeatMode = 0;
    /**
     * Hides the favorite and share rows when false; newInstance forces it false for a null media
     * item.
     */
    private boolean favoriteEnabled = true;
    /**
     * True gives the bottom area a drawable background; false gives it a flat color at the end of
     * onViewCreated.
     */
    private boolean bottomBackground = true;
    private boolean compactLayout = false;

    /**
     * Text colors for menu items that are switched on and switched off.
     */
    private int activeColor = Color.parseColor(StringLookup.get("", ""));
    private int inactiveColor = Color.parseColor(StringLookup.get("", ""));
    /**
     * When true, updateFavoriteIcon reloads the favorites store once and then clears it.
     */
    private boolean favoriteQueried = true;
    private TextView timerValue;

    private View repeatNoAutoplayView;
    /**
     * Marker shown once volume passes 110 on the 0 to 200 slider.
     */
    private View volumeOver100Line;

    private ViewGroup favoriteLayout;
    private TextView shareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onMenuTick receives events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_menu, container, false);
    }

    private View loopBackground;
    private ObjectAnimator loopAnimator;
    /**
     * Slides the highlight from the slot of the current repeatMode to the slot of mode, one slot
     * width per index, then records mode as current. Example: full layout, width 120 px, going
     * from mode 1 to mode 3 moves the highlight from 120 to 360. A running animation is cancelled
     * first so two animators never drive the same property.
     */
    private void animateLoopTo(int mode) {
        if (loopBackground == null) return;
        // Width is captured on first use; a width of 0 keeps every slot at 0 and is measured again
        // on the next call.
        if (loopWidth == 0) loopWidth = loopBackground.getWidth();
        int startPos = getLoopPosition(repeatMode);
        int endPos = getLoopPosition(mode);
        float startX = startPos * loopWidth;
        float endX = endPos * loopWidth;
        if (loopAnimator != null) loopAnimator.cancel();
        loopAnimator = ObjectAnimator.ofFloat(loopBackground, StringLookup.get("", ""), startX, endX);
        loopAnimator.setDuration(180);
        loopAnimator.start();
        // Assigned only after startPos is computed, so the start point reflects the old mode.
        repeatMode = mode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuTopController = new MenuSectionController(view.findViewById(R.id.menu_top_layout), 0, this);
        toolsController = new MenuSectionController(view.findViewById(R.id.cl_tools), 1, this);
        moreController = new MenuSectionController(view.findViewById(R.id.cl_more), 2, this);

        backgroundText = view.findViewById(R.id.btn_background_text);
        abRepeatText = view.findViewById(R.id.btn_ab_repeat_text);
        backgroundIcon = view.findViewById(R.id.btn_background_icon);
        abRepeatIcon = view.findViewById(R.id.btn_ab_repeat_icon);
        nightModeIcon = view.findViewById(R.id.btn_night_mode_icon);
        nightModeText = view.findViewById(R.id.btn_night_mode_text);
        mirrorText = view.findViewById(R.id.btn_mirror_text);
        mirrorIcon = (AppCompatImageView) view.findViewById(R.id.btn_mirror_icon);
        favoriteIcon =  view.findViewById(R.id.btn_favorite_icon);
        timerValue = view.findViewById(R.id.timer_value);
        timerText = view.findViewById(R.id.btn_timer_text);
        timerIcon = view.findViewById(R.id.btn_timer_icon);
        volumeOver100Line = view.findViewById(R.id.view_volume_more_than_100_line);
        loopBackground = view.findViewById(R.id.loop_view_bg);
        repeatLabel = view.findViewById(R.id.tv_current_repeat);
        // Picture-in-picture is offered only when the config reports support.
        if (!SortConfig.pipSupported) menuTopController.hideItem(R.id.btn_pip_mode);
        view.findViewById(R.id.menu_cast).setOnClickListener(this);
        view.findViewById(R.id.menu_audio).setOnClickListener(this);
        view.findViewById(R.id.menu_subtitle).setOnClickListener(this);
        view.findViewById(R.id.menu_night_mode).setOnClickListener(this);
        view.findViewById(R.id.btn_ab_repeat).setOnClickListener(this);
        view.findViewById(R.id.btn_background).setOnClickListener(this);
        view.findViewById(R.id.btn_timer).setOnClickListener(this);
        view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.menu_screenshot).setOnClickListener(this);
        view.findViewById(R.id.menu_mirror).setOnClickListener(this);
        view.findViewById(R.id.btn_bookmark).setOnClickListener(this);
        repeatOrderView = view.findViewById(R.id.repeat_order);
        repeatShuffleView = view.findViewById(R.id.repeat_shuffle);
        repeatRepeatView = view.findViewById(R.id.repeat_repeat);
        repeatLoopView = view.findViewById(R.id.repeat_loop);
        repeatNoAutoplayView = view.findViewById(R.id.repeat_no_autoplay);
        // All five repeat options route through onClick, which maps each id to a mode number.
        repeatOrderView.setOnClickListener(this);
        repeatShuffleView.setOnClickListener(this);
        repeatRepeatView.setOnClickListener(this);
        repeatLoopView.setOnClickListener(this);
        repeatNoAutoplayView.setOnClickListener(this);
        view.findViewById(R.id.menu_edit_player).setOnClickListener(this);
        favoriteLayout = view.findViewById(R.id.menu_favorite);
        favoriteLayout.setOnClickListener(this);
        view.findViewById(R.id.menu_properties).setOnClickListener(this);
        shareView = view.findViewById(R.id.menu_share);
        shareView.setOnClickListener(this);

        // With favorites off, the share row is removed together with the favorite row.
        if (!favoriteEnabled) {
            favoriteLayout.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
        }

        brightnessSeekBar = view.findViewById(R.id.brightness_seekbar);
        brightnessValue = view.findViewById(R.id.brightness_value);
        volumeSeekBar = view.findViewById(R.id.volume_seekbar);
        volumeValue = view.findViewById(R.id.volume_value);
        // Brightness runs 0 to 100; volume runs 0 to 200, where values above 100 are boost (see
        // onStart).
        brightnessSeekBar.setMax(100);
        volumeSeekBar.setMax(200);
        volumeSeekBar.setProgressDrawable(new VolumeProgressDrawable(requireContext()));

        // Compact layout only offers "order" and "repeat", each taking half the width
        if (compactLayout) {
            repeatShuffleView.setVisibility(View.GONE);
            repeatLoopView.setVisibility(View.GONE);
            repeatNoAutoplayView.setVisibility(View.GONE);
            // The highlight's half width is what animateLoopTo later reads as the slot width, so
            // slot 1 lands on the repeat button, which is chained to the right of order.
            ConstraintLayout.LayoutParams loopBgLp = (ConstraintLayout.LayoutParams) loopBackground.getLayoutParams();
            loopBgLp.O = 0.5f;
            loopBackground.setLayoutParams(loopBgLp);
            ConstraintLayout.LayoutParams orderLp = (ConstraintLayout.LayoutParams) repeatOrderView.getLayoutParams();
            orderLp.O = 0.5f;
            orderLp.q = 0;
            orderLp.r = R.id.repeat_repeat;
            repeatOrderView.setLayoutParams(orderLp);
            ConstraintLayout.LayoutParams repeatLp = (ConstraintLayout.LayoutParams) repeatRepeatView.getLayoutParams();
            repeatLp.O = 0.5f;
            repeatLp.p = R.id.repeat_order;
            repeatLp.s = 0;
            repeatRepeatView.setLayoutParams(repeatLp);
        }
        // Posted so the highlight has been laid out and has a real width before animateLoopTo
        // reads it.
        loopBackground.post(new Runnable() {
            @Override
            public void run() {
                // Compact layout reads its own stored mode, defaulting to 2 (repeat); the full
                // layout defaults to 3 (loop) or 0 (order), depending on a feature flag.
                if (compactLayout) {
                    repeatMode = SharedPrefs.getInt2(StringLookup.get("", ""), 2);
                } else {
                    repeatMode = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getAppContext())
                            .getInt(StringLookup.get("", ""), FeatureFlags.isLoopModeDefault() ? 3 : 0);
                }
                // repeatMode is set just before this call, so the start and end slots are equal
                // and the highlight is placed without sliding; e.g. a stored mode of 3 at width
                // 120 sets it to 360.
                animateLoopTo(repeatMode);
            }
        });

        // Forces one reload of the favorites store before the icon is chosen.
        favoriteQueried = true;
        updateFavoriteIcon();

        View bottom = view.findViewById(R.id.cl_bg);
        if (bottomBackground) {
            bottom.setBackgroundResource(R.drawable.bg_player_bottom_fragment);
        } else {
            bottom.setBackgroundColor(Color.parseColor(StringLookup.get("", "")));
        }
    }

    private int loopWidth;
    // Maps a repeat mode to the slot index of the highlight background
    private int getLoopPosition(int mode) {
        // Compact layout has only two slots: mode 2 maps to slot 1 and every other mode to slot 0,
        // so a stored loop mode 3 highlights the order button.
        if (!compactLayout) return mode;
        if (mode == 2) return 1;
        else return 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change brightness, and only while the activity is neither finishing nor
        // destroyed; the value label and the player are updated together.
        if (fromUser && videoPlayer != null) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                if (seekBar.getId() == R.id.brightness_seekbar) {
                    brightnessValue.setText(String.valueOf(progress));
                    videoPlayer.setBrightness(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Logs one analytics event per finished brightness drag, not one per step.
        if (seekBar.getId() == R.id.brightness_seekbar) {
            Analytics.logEvent(StringLookup.get("", ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cast stays visible only on TV, and below only if the player also reports cast available.
        if (!ApplicationState.getInstance().isTv()) menuTopController.hideItem(R.id.menu_cast);
        // Compact layout also drops A-B repeat and the player editor entries.
        if (compactLayout) {
            toolsController.hideItem(R.id.btn_ab_repeat);
            moreController.hideItem(R.id.menu_edit_player);
        }
        if (videoPlayer != null) {
            if (!videoPlayer.isBookmarkSupported()) toolsController.hideItem(R.id.btn_bookmark);
            if (!videoPlayer.isCastAvailable()) menuTopController.hideItem(R.id.menu_cast);
            if (!favoriteEnabled) moreController.hideItem(R.id.menu_favorite);
            if (videoPlayer.hideBackgroundPlay) menuTopController.hideItem(R.id.btn_background);
            // Background play shows the selected icon and the active color when enabled; otherwise
            // only the text color changes.
            if (videoPlayer.isBackgroundPlayEnabled()) {
                backgroundIcon.setImageResource(R.drawable.icon_menu_bp_s);
                backgroundText.setTextColor(activeColor);
            } else {
                backgroundText.setTextColor(inactiveColor);
            }
            // While the sleep timer runs, its countdown replaces the icon.
            if (ApplicationState.getInstance().isTimerRunning()) {
                timerIcon.setVisibility(View.GONE);
                timerValue.setVisibility(View.VISIBLE);
                timerText.setTextColor(activeColor);
                long left = ApplicationState.getInstance().getRemainingMillis();
                // 6,000,000 ms is where the minutes value passed to the format reaches 100, so the
                // text is shrunk to 10 sp.
                if (left >= 6000000L) {
                    timerValue.setTextSize(10);
                } else {
                    timerValue.setTextSize(12);
                }
                // Passes whole minutes and the leftover seconds; e.g. 754,000 ms gives 12 and 34.
                timerValue.setText(String.format(Locale.ENGLISH, StringLookup.get("", ""), left / 60000L, (left / 1000L) % 60L));
            } else {
                timerIcon.setVisibility(View.VISIBLE);
                timerValue.setVisibility(View.GONE);
                timerText.setTextColor(inactiveColor);
            }
            int maxVol = videoPlayer.getMaxVolume();
            videoPlayer.updateVolume();
            int curVol = videoPlayer.getCurrentVolume();
            int curVolPlusMax = videoPlayer.getVolumeBoost();
            int showVolume;
            // Without boost, volume shows as a percent of the system maximum: 7 of 15 gives
            // round(46.67) = 47. With boost b it shows 100 + b, e.g. 25 gives 125, past 110, so
            // the marker appears.
            if (curVolPlusMax == 0) {
                volumeOver100Line.setVisibility(View.GONE);
                showVolume = Math.round(100f * curVol / maxVol);
                volumeValue.setText(String.valueOf(showVolume));
            } else {
                showVolume = 100 + curVolPlusMax;
                if (showVolume > 110) {
                    volumeOver100Line.setVisibility(View.VISIBLE);
                } else {
                    volumeOver100Line.setVisibility(View.GONE);
                }
                volumeValue.setText(String.valueOf(showVolume));
            }
            volumeSeekBar.setProgress(showVolume);
            // Installed after setProgress, and its fromUser check ignores programmatic changes, so
            // restoring the level does not push it back to the player.
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) return;
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
                    volumeValue.setText(String.valueOf(progress));
                    if (progress > 110) volumeOver100Line.setVisibility(View.VISIBLE);
                    else volumeOver100Line.setVisibility(View.GONE);
                    // The slider value goes straight to the player on the same 0 to 200 scale that
                    // onStart builds from the boost.
                    videoPlayer.setVolume(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Analytics.logEvent(StringLookup.get("", ""));
                }
            });
            if (videoPlayer.isAbRepeatEnabled()) {
                abRepeatIcon.setImageResource(R.drawable.icon_menu_ab_repeat_s);
                abRepeatText.setTextColor(activeColor);
            } else {
                abRepeatText.setTextColor(inactiveColor);
            }
            updateNightModeState();
            updateMirrorState();
            // Moves the highlight to the player's mode; setRepeatMode skips the animation when it
            // already matches.
            int repeatMode = videoPlayer.getRepeatMode();
            setRepeatMode(repeatMode);
            repeatText = "";
            // Only modes 0 to 3 have a label here; mode 4 or any other value leaves the text empty
            // and the label unchanged.
            switch (repeatMode) {
                case 0:
                    repeatText = getResources().getString(R.string.repeat_order);
                    break;
                case 1:
                    repeatText = getResources().getString(R.string.repeat_shuffle);
                    break;
                case 2:
                    repeatText = getResources().getString(R.string.repeat_repeat);
                    break;
                case 3:
                    repeatText = getResources().getString(R.string.repeat_loop);
                    break;
            }
            if (!TextUtils.isEmpty(repeatText) && repeatLabel != null) repeatLabel.setText(repeatText);
            int bright = videoPlayer.getBrightness();
            // The listener is detached while the saved brightness is restored, then reattached, so
            // the restore is not sent to the player.
            brightnessSeekBar.setOnSeekBarChangeListener(null);
            brightnessSeekBar.setProgress(bright);
            brightnessValue.setText(String.valueOf(bright));
            brightnessSeekBar.setOnSeekBarChangeListener(this);
        }
        // Runs after every hideItem call above so each section lays out with its final set of
        // visible items.
        menuTopController.applyLayout();
        toolsController.applyLayout();
        moreController.applyLayout();
    }

    /**
     * Equal modes are skipped, so clicking the current option causes no animation, though onClick
     * still shows its label and toast.
     */
    private void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) return;
        animateLoopTo(repeatMode);
    }

    /**
     * Fields are set directly on the new instance. Favorites need a non-null item whatever
     * showFavorite says.
     */
    public static MenuFragment newInstance(MediaDataItem mediaItem, boolean showFavorite, boolean compactMode, boolean bottomCorners) {
        MenuFragment fragment = new MenuFragment();
        fragment.mediaItem = mediaItem;
        fragment.bottomBackground = bottomCorners;
        fragment.compactLayout = compactMode;
        fragment.favoriteEnabled = (mediaItem == null) ? false : showFavorite;
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoPlayer != null) {
            // Notifies the player each time the menu's view is torn down.
            videoPlayer.onMenuClosed();
        }
    }

    public void setMediaItem(MediaDataItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * Lets outside code push a volume level; the label shows the raw value. If the seek bar's max
     * is 0, it takes the player's system maximum, provided that is non-zero.
     */
    public void setVolumeLevel(int volume) {
        if (volumeSeekBar != null) {
            if (volumeSeekBar.getMax() == 0 && videoPlayer != null) {
                int systemMax = videoPlayer.getMaxVolume();
                if (systemMax != 0) volumeSeekBar.setMax(systemMax);
            }
            volumeSeekBar.setProgress(volume);
        }
        if (volumeValue != null) {
            volumeValue.setText(String.valueOf(volume));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the fragment is no longer alive.
        if (!isAlive() || view == null) return;
        repeatText = "";
        int id = view.getId();
        if (id == R.id.repeat_order) {
            setRepeatMode(0);
            repeatText = getResources().getString(R.string.repeat_order);
        } else if (id == R.id.repeat_shuffle) {
            setRepeatMode(1);
            repeatText = getResources().getString(R.string.repeat_shuffle);
        } else if (id == R.id.repeat_repeat) {
            setRepeatMode(2);
            repeatText = getResources().getString(R.string.repeat_repeat);
        } else if (id == R.id.repeat_loop) {
            setRepeatMode(3);
            repeatText = getResources().getString(R.string.repeat_loop);
        } else if (id == R.id.repeat_no_autoplay) {
            setRepeatMode(4);
            repeatText = getResources().getString(R.string.repeat_no_autoplay);
        } else if (R.id.menu_favorite == id) {
            // Favorite toggling is handled entirely here and returns early, so the player's
            // onMenuItemClick is never called for it.
            if (!favoriteEnabled || mediaItem == null) return;
            Analytics.logEvent(StringLookup.get("", ""));
            boolean newState = false;
            // Membership is checked by the item's a field, while add and remove take the whole
            // item.
            if (VideoFavoriteManager.getInstance().isFavorite(mediaItem.a)) {
                VideoFavoriteManager.getInstance().removeFavorite(mediaItem);
                favoriteIcon.setImageResource(R.drawable.icon_menu_favorite);
                newState = false;
            } else {
                VideoFavoriteManager.getInstance().addFavorite(mediaItem);
                favoriteIcon.setImageResource(R.drawable.icon_menu_favorite_s);
                newState = true;
            }
            SharedPrefs.putBoolean2(StringLookup.get("", ""), true);
            // The event carries the full favorites list, whether the item was added, and a
            // one-element set holding the changed key, so subscribers can update just that item.
            FavoritesChangedEvent event = new FavoritesChangedEvent(VideoFavoriteManager.getInstance().getFavorites());
            event.setAdded(newState);
            Set<String> changed = new HashSet<>();
            changed.add(mediaItem.a);
            event.setChangedItems(changed);
            EventBus.getDefault().post(event);
            return;
        }
        if (!TextUtils.isEmpty(repeatText) && repeatLabel != null) repeatLabel.setText(repeatText);
        if (!TextUtils.isEmpty(repeatText)) Toast.makeText(getContext(), repeatText, Toast.LENGTH_SHORT).show();
        if (videoPlayer != null) {
            // Every other click, including the repeat options, is forwarded to the player to act
            // on; mirror and night mode are then read back so their icons show the result.
            videoPlayer.onMenuItemClick(view);
        }
        if (view.getId() == R.id.menu_mirror) {
            updateMirrorState();
        } else if (view.getId() == R.id.menu_night_mode) {
            updateNightModeState();
        }
    }

    /**
     * Icon and text color follow the player's night mode flag; does nothing without a player.
     */
    private void updateNightModeState() {
        if (videoPlayer == null) return;
        if (videoPlayer.isNightModeEnabled()) {
            nightModeIcon.setImageResource(R.drawable.icon_menu_night_mode_s);
            nightModeText.setTextColor(activeColor);
        } else {
            nightModeIcon.setImageResource(R.drawable.icon_menu_night_mode_n);
            nightModeText.setTextColor(inactiveColor);
        }
    }

    /**
     * Same pattern as night mode, driven by the player's mirror flag.
     */
    private void updateMirrorState() {
        if (videoPlayer == null) return;
        if (videoPlayer.isMirrorEnabled()) {
            mirrorIcon.setImageResource(R.drawable.icon_menu_mirror_s);
            mirrorText.setTextColor(activeColor);
        } else {
            mirrorIcon.setImageResource(R.drawable.icon_menu_mirror);
            mirrorText.setTextColor(inactiveColor);
        }
    }

    /**
     * Swaps the timer icon for caller-supplied text; each view is null-checked, so this works
     * before the views are bound.
     */
    public void showTimerText(String text) {
        if (timerValue != null) {
            timerValue.setVisibility(View.VISIBLE);
            timerValue.setText(text);
        }
        if (timerIcon != null) timerIcon.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuTick(MenuTickEvent event) {
        if (event.finished) {
            timerValue.setVisibility(View.GONE);
            timerIcon.setVisibility(View.VISIBLE);
            return;
        }
        timerValue.setVisibility(View.VISIBLE);
        timerIcon.setVisibility(View.GONE);
        String display = String.format(Locale.ENGLISH, StringLookup.get("", ""), event.remainingMillis / 60000L, (event.remainingMillis / 1000L) % 60L);
        timerValue.setText(display);
    }

    /**
     * Needs a live fragment, its favorite row, and a media item with a non-empty key. The store is
     * reloaded only while favoriteQueried is set, then the selected or plain icon is chosen from
     * membership.
     */
    private void updateFavoriteIcon() {
        if (!isAlive() || favoriteLayout == null) return;
        if (mediaItem == null || TextUtils.isEmpty(mediaItem.a)) return;
        if (!favoriteEnabled) {
            favoriteLayout.setVisibility(View.GONE);
            return;
        }
        if (favoriteQueried) {
            favoriteQueried = false;
            VideoFavoriteManager.getInstance().reload();
        }
        favoriteLayout.setVisibility(View.VISIBLE);
        if (favoriteIcon != null) {
            if (VideoFavoriteManager.getInstance().isFavorite(mediaItem.a)) {
                favoriteIcon.setImageResource(R.drawable.icon_menu_favorite_s);
            } else {
                favoriteIcon.setImageResource(R.drawable.icon_menu_favorite);
            }
        }
    }

}
