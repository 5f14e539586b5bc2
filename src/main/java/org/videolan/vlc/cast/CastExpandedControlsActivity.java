/*
 * Implements an expanded remote-playback screen on top of the Cast framework's
 * ExpandedControllerActivity. It adds volume-key handling with an on-screen overlay, a mute
 * toggle, relative seeking, a subtitle on/off dialog, a help dialog and a slide-in playlist panel
 * backed by a RecyclerView. Each onResume reads the current CastSession, registers a session
 * listener and a RemoteMediaClient listener, loads artwork and reloads the playlist held in
 * castPlaylist; onPause removes those listeners again. The finish() override closes the screen
 * only when finishRequested is true, so each deliberate exit path sets that flag first. Playlist
 * edits rewrite castPlaylist and hand it back to CastService.start.
 */
package org.videolan.vlc.cast;

import org.greenrobot.eventbus.Subscribe;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.imageview.ShapeableImageView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import maxplayer.mediaplayer.videoplayer.activity.HelpActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.Logger;
import unnamed.CastMediaResult;
import unnamed.CastRequests;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.PlayStopEvent;
import unnamed.StringDecoder;
import unnamed.ThumbnailKey;

public class CastExpandedControlsActivity extends ExpandedControllerActivity implements View.OnClickListener {

    /**
     * Evaluated once when the class loads and reported to Analytics.trackScreen from onStart.
     */
    public static final String SCREEN_NAME = StringDecoder.decode("", "");

    private ImageView playlistButton;
    private AlertDialog audioTrackDialog;
    private Dialog helpDialog;
    private SessionManagerListener<CastSession> sessionManagerListener;
    private AppCompatImageView artView;

    /**
     * Gate read by the finish() override. It is set true right before each intended exit and in
     * detachSessionListeners. It is reset to false in onResume, syncSessionState and onDestroy.
     */
    private boolean finishRequested;
    private AppCompatImageView muteButton;
    private AppCompatImageView trackButton;

    private TextView volumeLevelText;
    private TextView volumeUnitText;
    private TextView volumeLabelText;
    private ProgressBar volumeProgressBar;
    private ImageView volumeIcon;
    private ViewGroup volumeOverlayTop;
    private ViewGroup volumeOverlayBottom;

    /**
     * Message code shared by showVolumeOverlay, which posts it, and hideHandler, which consumes
     * it; removeMessages relies on this value matching.
     */
    private final int HIDE_MESSAGE_WHAT = 100;
    /**
     * Runs on the main looper, so it can touch views directly. A message with code 100 hides both
     * halves of the volume overlay.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The overlay views must not be touched once the activity is finishing or destroyed; a
            // delayed message can still arrive in that window.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (msg.what == HIDE_MESSAGE_WHAT) {
                volumeOverlayTop.setVisibility(View.GONE);
                volumeOverlayBottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Stream volume in the range 0 to 1, with -1 meaning "not read yet". onKeyDown refreshes it
     * from the media status while it is still -1.
     */
    private double currentVolume = -1;
    /**
     * Request from CastRequests.getRequest(). It carries either a playlist with items and a
     * position, or a single media item. Playlist edits write back into it.
     */
    public CastMediaResult castPlaylist;
    private boolean isMuted = false;
    private CastSession castSession;
    private CastContext castContext;
    private TextView deviceNameText;

    private String currentMediaUrl = null;
    /**
     * Index into mediaBeans of the playing item. Several paths re-read it from
     * castPlaylist.playlist.position, including every row bind in the adapter.
     */
    public int currentIndex;
    public List<CastMediaBean> mediaBeans;
    private TextView mediaCountText;
    private String currentTitle;
    private RecyclerView playlistView;
    private View playlistContainer;
    private View playlistPanel;
    private boolean isPortrait;
    /**
     * Width of the side panel in landscape and height of the bottom sheet in portrait, both
     * computed once in onCreate and applied by showPlaylist.
     */
    private int landscapePanelWidth;
    private int portraitPanelHeight;
    private SessionPlaybackListener playbackListener;
    /**
     * Set by initPlaylistViews so the panel views are looked up only on the first tap of the
     * playlist button.
     */
    private boolean playlistInitialized;

    private boolean isSeeking = false;
    private View helpDialogView;


    private CastSeekBar seekBar2;
    private boolean isVolumeChanging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; onConfigurationChanged keeps it current for later layout decisions.
        isPortrait = !DisplayUtils.isLandscape(this);
        deviceNameText = findViewById(maxplayer.mediaplayer.videoplayer.R.id.a9_);
        EventBus.getDefault().register(this);
        artView = findViewById(maxplayer.mediaplayer.videoplayer.R.id.j0);

        // Takes 55% of the longer screen side. For a 1080x2340 screen that is 2340 * 0.55 = 1287
        // px.
        int midWidth = (int) (Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 0.55);
        // When created in portrait, this uses the current width, which is the short side;
        // otherwise it uses a fixed 360dp.
        landscapePanelWidth = isPortrait ? getResources().getDisplayMetrics().widthPixels : DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360f);
        // The portrait sheet is at least 360dp tall. At density 3 that is 1080 px, so with the
        // 1287 px above the height becomes 1287.
        portraitPanelHeight = Math.max(DisplayUtils.dpToPx(ApplicationState.getAppContext(), 360f), midWidth);

        // Fetched once per creation. refreshCastState re-reads the fields of this same object on
        // every resume.
        castPlaylist = CastRequests.getRequest();
        // Only builds the listener; it is registered with the session manager in syncSessionState
        // during onResume.
        initSessionListener();


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(maxplayer.mediaplayer.videoplayer.R.drawable.ic_back_arrow);
            actionBar.setSubtitle("");
        }
        seekBar2 = findViewById(maxplayer.mediaplayer.videoplayer.R.id.gr);
        muteButton = findViewById(maxplayer.mediaplayer.videoplayer.R.id.p9);
        trackButton = findViewById(maxplayer.mediaplayer.videoplayer.R.id.pv);
        muteButton.setOnClickListener(this);
        trackButton.setOnClickListener(this);

        volumeLevelText = findViewById(maxplayer.mediaplayer.videoplayer.R.id.dn);
        volumeUnitText = findViewById(maxplayer.mediaplayer.videoplayer.R.id.zo);
        volumeLabelText = findViewById(maxplayer.mediaplayer.videoplayer.R.id.dr);
        volumeProgressBar = findViewById(maxplayer.mediaplayer.videoplayer.R.id.a3x);
        volumeIcon = findViewById(maxplayer.mediaplayer.videoplayer.R.id.dq);
        volumeOverlayTop = findViewById(maxplayer.mediaplayer.videoplayer.R.id.dp);
        volumeOverlayBottom = findViewById(maxplayer.mediaplayer.videoplayer.R.id.a3y);
        // With a maximum of 10, the bar's steps match the 0 to 10 volume level that onKeyDown
        // derives from volume * 10.
        volumeProgressBar.setMax(10);


        // The cast assumes the art view sits in a RelativeLayout. The params are edited in place
        // and take effect when the view is first laid out.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) artView.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DisplayUtils.getScreenWidth(this) * 9 / 16;//默认按16:9设置，后面再根据实际比例修正
        }
    }


    /**
     * Reacts only when the orientation actually flips. The playlist, subtitle dialog and help
     * dialog are each adapted to the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait != isPortrait) {
            isPortrait = portrait;
            // hidePlaylist returns true only if the panel was showing. In that case it is reshown
            // without animation so showPlaylist can apply the size and alignment rules for the new
            // orientation.
            if (hidePlaylist(false)) {
                showPlaylist(false);
            }
            // The subtitle dialog is simply closed, not rebuilt for the new orientation.
            if (audioTrackDialog != null && audioTrackDialog.isShowing()) {
                audioTrackDialog.dismiss();
            }
            // The help dialog stays open; only its header is re-inflated with the height for the
            // new orientation.
            refreshHelpDialog();
        }
    }


    /**
     * The session callbacks close the screen when a session ends, fails to resume or fails to
     * start. Every other callback leaves the screen as it is.
     */
    private void initSessionListener() {
        sessionManagerListener =
                new SessionManagerListener<CastSession>() {
                    // The flag must be set before finish(), because the finish() override ignores
                    // calls while it is false.
                    private void endActivity() {
                        finishRequested = true;
                        finish();
                    }

                    @Override
                    public void onSessionEnded(CastSession session, int error) {
                        endActivity();
                    }

                    @Override
                    public void onSessionResumed(CastSession session, boolean wasSuspended) {
                    }

                    @Override
                    public void onSessionResumeFailed(CastSession session, int error) {
                        endActivity();
                    }

                    @Override
                    public void onSessionStarted(CastSession session, String sessionId) {
                    }

                    @Override
                    public void onSessionStartFailed(CastSession session, int error) {
                        endActivity();
                    }

                    @Override
                    public void onSessionStarting(CastSession session) {
                    }

                    @Override
                    public void onSessionEnding(CastSession session) {
                    }

                    @Override
                    public void onSessionResuming(CastSession session, String sessionId) {
                    }

                    @Override
                    public void onSessionSuspended(CastSession session, int reason) {
                    }
                };
    }


    /**
     * Dims the three buttons to 55% alpha and blocks their clicks when disabled. Null checks are
     * needed because playlistButton is looked up only in refreshCastState.
     */
    private void setControlsEnabled(boolean enabled) {
        if (muteButton != null) {
            muteButton.setAlpha(enabled ? 1f : 0.55f);
            muteButton.setClickable(enabled);
        }
        if (trackButton != null) {
            trackButton.setAlpha(enabled ? 1f : 0.55f);
            trackButton.setClickable(enabled);
        }
        if (playlistButton != null) {
            playlistButton.setAlpha(enabled ? 1f : 0.55f);
            playlistButton.setClickable(enabled);
        }
    }


    /**
     * The Cast route button is attached to menu item t2; if that setup throws, the error is only
     * printed and the rest of the menu still shows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(maxplayer.mediaplayer.videoplayer.R.menu.b, menu);
        try {
            CastButtonFactory.setUpMediaRouteButton(this, menu,
                    maxplayer.mediaplayer.videoplayer.R.id.t2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only item t0 opens help and is passed to the superclass. Any other item, including the
     * home/up arrow, sets the flag and closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == maxplayer.mediaplayer.videoplayer.R.id.t0) {
            showHelpDialog();
            Analytics.trackAction(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            return super.onOptionsItemSelected(item);
        }
        finishRequested = true;
        finish();
        return true;
    }


    /**
     * Builds a new help dialog on each call. The header is inflated separately into the container
     * so refreshHelpDialog can swap it on rotation, and helpDialogView is kept for that purpose.
     */
    private void showHelpDialog() {
        helpDialogView = LayoutInflater.from(this).inflate(maxplayer.mediaplayer.videoplayer.R.layout.ch, null);
        View headerLayout = LayoutInflater.from(this).inflate(maxplayer.mediaplayer.videoplayer.R.layout.g0, null);
        TextView helpText = headerLayout.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a_x);
        String urlText = getString(maxplayer.mediaplayer.videoplayer.R.string.to);
        SpannableString spannable = new SpannableString(urlText);
        // Underlines the whole string, from 0 to its length, so it reads as a link.
        spannable.setSpan(new UnderlineSpan(), 0, urlText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpText.setText(spannable);

        TextView closeBtn = helpDialogView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a99);
        FrameLayout headerContainer = helpDialogView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.lz);
        headerContainer.removeAllViews();
        // A view inflated with a null parent has no layout params, so a MATCH_PARENT by
        // WRAP_CONTENT default is created.
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // In portrait the header wraps its content; in landscape it is capped at 168dp.
        lp.height = isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtils.dpToPx(this, 168f);
        headerLayout.setLayoutParams(lp);
        headerContainer.addView(headerLayout);

        helpDialog = new AlertDialog.Builder(this, maxplayer.mediaplayer.videoplayer.R.style.ut)
                .setView(helpDialogView).create();

        // Tapping the link closes the dialog, clears both references so refreshHelpDialog has
        // nothing to rebuild, and opens HelpActivity.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpDialog != null && helpDialog.isShowing()) {
                    helpDialog.dismiss();
                    helpDialog = null;
                    helpDialogView = null;
                }
                HelpActivity.start(CastExpandedControlsActivity.this, true);
            }
        });
        closeBtn.setOnClickListener(v -> dismissHelpDialog(v));
        helpDialog.show();
    }

    /**
     * Clearing both references marks that no help dialog is open, which is what refreshHelpDialog
     * checks.
     */
    private void dismissHelpDialog(View v) {
        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
            helpDialog = null;
            helpDialogView = null;
        }
    }

    /**
     * Does nothing unless a help dialog is currently showing. It rebuilds the header with the
     * height for the current isPortrait value, using the same rule as showHelpDialog.
     */
    private void refreshHelpDialog() {
        if (helpDialog != null && helpDialog.isShowing() && helpDialogView != null) {
            FrameLayout headerContainer = helpDialogView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.lz);
            if (headerContainer != null) headerContainer.removeAllViews();
            View headerLayout = LayoutInflater.from(this).inflate(maxplayer.mediaplayer.videoplayer.R.layout.g0, null);
            ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT : DisplayUtils.dpToPx(this, 168f);
            headerLayout.setLayoutParams(lp);
            headerContainer.addView(headerLayout);
        }
    }

    /**
     * Order matters: castSession must be assigned before syncSessionState, loadArtwork and
     * refreshCastState, since all three read it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.setStatusBarColor(this, Color.BLACK);
        DisplayUtils.setNavigationBarColor(this, Color.BLACK);
        // Reopens the finish() gate state for this visible period; onPause's
        // detachSessionListeners sets it back to true.
        finishRequested = false;
        try {
            // getSharedInstance can throw. The exception is only printed, and castContext keeps
            // its previous value, which is null on the first resume.
            castContext = CastContext.getSharedInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (castContext != null) {
            SessionManager control = castContext.getSessionManager();
            if (control != null) {
                castSession = control.getCurrentCastSession();
            }
        }
        syncSessionState();
        loadArtwork();
        refreshCastState();
    }

    /**
     * Reads the receiver's stream volume into currentVolume, rounded down to two decimals. It is
     * used by onKeyDown when no volume has been read yet.
     */
    private void updateVolumeFromStatus() {
        if (castSession != null && castSession.isConnected()) {
            RemoteMediaClient session = castSession.getRemoteMediaClient();
            if (session != null) {
                MediaStatus status = session.getMediaStatus();
                if (status != null) {
                    double volume = status.getStreamVolume();
                    try {
                        // Rounding mode 3 is BigDecimal.ROUND_FLOOR, so 0.30000000000000004
                        // becomes 0.3 and 0.4999 becomes 0.49.
                        currentVolume = new BigDecimal(volume).setScale(2, 3).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Values BigDecimal cannot represent, such as NaN or infinity, make the
                        // constructor throw; the raw value is kept in that case.
                        currentVolume = volume;
                    }
                }
            }

        }
    }

    /**
     * Registers the session listener, shows the device's friendly name through a format string,
     * and copies mute state and stream volume from the media status. The volume is stored
     * unrounded here, unlike in updateVolumeFromStatus.
     */
    private void syncSessionState() {
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
        finishRequested = false;
        if (castSession != null) {
            CastDevice device = castSession.getCastDevice();
            if (deviceNameText != null && device != null) {
                // The friendly name is inserted into the format string resource ek.
                deviceNameText.setText(getString(maxplayer.mediaplayer.videoplayer.R.string.ek, device.getFriendlyName()));
            }
            if (castSession.isConnected()) {
                RemoteMediaClient session = castSession.getRemoteMediaClient();
                if (session != null) {
                    MediaStatus status = session.getMediaStatus();
                    if (status != null) {
                        boolean isMute = session.getMediaStatus().isMute();
                        isMuted = isMute;
                        if (muteButton != null) {
                            muteButton.setImageResource(isMute ? maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_mute : maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_volume);
                        }
                        // Setting currentVolume here means later volume keys step from the
                        // receiver's level instead of from zero.
                        currentVolume = status.getStreamVolume();
                    }
                }
            }
        }
    }

    /**
     * Undoes what onResume registered. Nulling playbackListener makes refreshCastState add a fresh
     * one on the next resume.
     */
    private void detachSessionListeners() {
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
        }
        // The remote listener is removed only when both the listener and the session exist;
        // otherwise the field is left as it is.
        if (playbackListener != null && castSession != null) {
            RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
            if (remoteClient != null) {
                remoteClient.removeListener(playbackListener);
            }
            playbackListener = null;
        }
        // Leaves the finish() gate open while paused, so a finish() call before the next onResume
        // goes through.
        finishRequested = true;
    }

    /**
     * Unlike detachSessionListeners, this keeps the playbackListener field, so a later
     * refreshCastState sees an existing listener.
     */
    private void detachRemoteListener() {
        if (castSession != null) {
            RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
            if (remoteClient != null) {
                remoteClient.removeListener(playbackListener);
            }

        }
    }

    /**
     * Listeners are removed on every pause and added again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        detachSessionListeners();
    }


    /**
     * Delivered on the main thread by EventBus. Any non-null PlayStopEvent closes this screen
     * unless it is already closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStopEvent(PlayStopEvent event) {
        if (event == null) return;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        finishRequested = true;
        finish();
    }


    /**
     * Called on the main thread with the video size. Landscape or square video gets a 16:9 box,
     * and portrait video fills the parent's height.
     */
    private void adjustArtHeight(int width, int height) {
        if (artView == null || isDestroyed() || isFinishing()) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) artView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // For a 1920x1080 video on a 1080 px wide screen, the height is 1080 * 9 / 16 = 607 after
        // integer division.
        if (width >= height) {
            lp.height = DisplayUtils.getScreenWidth(this) * 9 / 16;
        } else {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        artView.setLayoutParams(lp);
    }

    /**
     * Rebinds every row, which also re-reads currentIndex from castPlaylist in onBindViewHolder.
     */
    private void refreshPlaylist() {
        if (playlistView != null && playlistView.getAdapter() != null) {
            playlistView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Applies the choice from the subtitle dialog to the receiver and remembers it on the current
     * item. It needs a connected session and a non-empty list.
     */
    private void setSubtitleEnabled(boolean enabled) {
        if (castSession != null && castSession.isConnected() && mediaBeans != null && !mediaBeans.isEmpty()) {
            RemoteMediaClient session = castSession.getRemoteMediaClient();
            if (session != null) {
                // An empty id array deactivates all tracks. This happens even when currentIndex is
                // out of range, in which case only the stored flag is skipped.
                if (!enabled) {
                    session.setActiveMediaTracks(new long[0]);
                    if (currentIndex < mediaBeans.size()) {
                        mediaBeans.get(currentIndex).setTranscodeRequired(false);
                    }
                } else if (currentIndex < mediaBeans.size()) {
                    mediaBeans.get(currentIndex).setTranscodeRequired(true);
                    String mimeType = mediaBeans.get(currentIndex).mimeType;
                    // The flag is stored even when the item has no mimeType; only the track
                    // activation is skipped.
                    if (!TextUtils.isEmpty(mimeType)) {
                        session.setActiveMediaTracks(new long[]{1});
                    }
                }
            }
        }
    }

    /**
     * Moves the position by steps * 1000 progress units, clamped to the bar's range. For example,
     * moving back 10 steps from 5000 gives 0, and moving forward 10 steps from 95000 with a
     * maximum of 100000 gives 100000.
     */
    private void seekRelative(boolean isBack, int steps) {
        if (castSession == null || seekBar2 == null) return;
        int progress = seekBar2.getProgress();
        int duration = seekBar2.getMaxProgress();
        // A zero or negative maximum means no duration is known yet, so there is nothing to clamp
        // against.
        if (duration <= 0) return;
        int size = steps * 1000;
        // Backward seeks clamp at 0; forward seeks clamp at the bar's maximum.
        int finalPos = isBack ? (progress < size ? 0 : progress - size) : (progress + size > duration ? duration : progress + size);
        RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
        if (remoteClient != null) {
            MediaSeekOptions.Builder seekOptions = new MediaSeekOptions.Builder();
            Logger.log(StringDecoder.decode("", "") + finalPos);
            seekOptions.setPosition(finalPos);
            // 0 is MediaSeekOptions.RESUME_STATE_UNCHANGED, so a paused stream stays paused and a
            // playing one keeps playing.
            seekOptions.setResumeState(0);
            // The seek result is received but not acted on.
            remoteClient.seek(seekOptions.build()).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult result) {
                }
            });
        }
    }

    /**
     * Sends the mute state and swaps the icon. It does not touch isMuted; callers set that field
     * themselves.
     */
    private void setMuted(boolean mute) {
        if (castSession != null && castSession.isConnected()) {
            RemoteMediaClient session = castSession.getRemoteMediaClient();
            if (session != null) {
                session.setStreamMute(mute);
                muteButton.setImageResource(mute ? maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_mute : maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_volume);
            }
        }
    }

    /**
     * Sends the new level, then mutes when the level truncates to 0 and unmutes when it rises
     * above 0. For example, 0.1 down to 0.0 gives level 0 and mutes, and the next step up to 0.1
     * gives level 1 and unmutes.
     */
    private void setVolume(double volume) {
        if (castSession != null && castSession.isConnected()) {
            RemoteMediaClient session = castSession.getRemoteMediaClient();
            if (session != null) {
                session.setStreamVolume(volume);
                currentVolume = volume;
                // The cast truncates, so 0.29999 would give level 2. This is why onKeyDown rounds
                // the volume before calling here.
                int level = (int) (volume * 10);
                // The early returns skip sending a mute command that would not change the state.
                if (level == 0) {
                    if (isMuted) return;
                    isMuted = true;
                } else {
                    if (!isMuted) return;
                    isMuted = false;
                }
                setMuted(isMuted);
            }
        }
    }

    /**
     * Shows the 0 to 10 level as text and as a bar, with the muted icon at level 0. The overlay is
     * auto-hidden one second after the last call.
     */
    private void showVolumeOverlay(int level) {
        volumeLevelText.setText(String.valueOf(level));
        volumeUnitText.setVisibility(View.GONE);
        volumeLabelText.setText(maxplayer.mediaplayer.videoplayer.R.string.a3r);
        volumeLabelText.append(StringDecoder.decode("", ""));

        volumeIcon.setImageResource(level == 0 ? maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_volume_off : maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_volume_on);
        volumeOverlayTop.setVisibility(View.VISIBLE);
        volumeOverlayBottom.setVisibility(View.VISIBLE);
        // The level is drawn as secondary progress, with the primary progress held at 0.
        volumeProgressBar.setSecondaryProgress(level);
        volumeProgressBar.setProgress(0);
        if (hideHandler != null) {
            // Removing the pending hide message first restarts the one-second timer on each key
            // press.
            hideHandler.removeMessages(HIDE_MESSAGE_WHAT);
            hideHandler.sendEmptyMessageDelayed(HIDE_MESSAGE_WHAT, 1000);
        }
    }

    /**
     * Reads an image URL from the custom data of the current MediaInfo, loads it into the art view
     * with Glide, then sizes the view from the video's real dimensions. Without a URL under that
     * key the view's visibility is left unchanged.
     */
    private void loadArtwork() {
        if (castSession == null) {
            return;
        }
        RemoteMediaClient session = castSession.getRemoteMediaClient();
        if (session == null) {
            return;
        }
        if (artView != null) {
            MediaInfo mediaInfo = session.getMediaInfo();
            if (mediaInfo != null) {
                JSONObject data = mediaInfo.getCustomData();
                if (data != null) {
                    // Passing null as the fallback makes a missing key yield null, which skips
                    // loading below.
                    String artworkUrl = data.optString(StringDecoder.decode("", ""), null);
                    if (artworkUrl != null) {
                        artView.setVisibility(View.VISIBLE);
                        // The ThumbnailKey transform gets the stream duration divided by 1000.
                        Glide.with(CastExpandedControlsActivity.this)
                                .load(artworkUrl)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .transform(new ThumbnailKey(artworkUrl, CastExpandedControlsActivity.this, mediaInfo.getStreamDuration() / 1000))
                                .placeholder(maxplayer.mediaplayer.videoplayer.R.drawable.ll)
                                .into(artView);
                        // Starts a background read of the same URL to correct the 16:9 height set
                        // in onCreate.
                        loadVideoDimensions(artworkUrl);
                    }
                }
            }

        }
    }

    /**
     * Starts a new thread on each call. The metadata read and its network or file access stay off
     * the main thread, and only adjustArtHeight is posted back to it.
     */
    private void loadVideoDimensions(String video) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(video);
                    String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (widthText != null && heightText != null) {
                        int width = Integer.parseInt(widthText);
                        int height = Integer.parseInt(heightText);
                        // View changes must run on the main thread; adjustArtHeight also rechecks
                        // that the activity is still alive.
                        ApplicationState.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adjustArtHeight(width, height);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The retriever is released whether or not the read succeeded, and a failure
                    // there is only printed.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * A first back press closes an open playlist panel instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (hidePlaylist(true)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Hides the panel, sliding it out if asked, with the animation chosen by orientation. It
     * returns true only if the panel had been visible.
     */
    private boolean hidePlaylist(boolean animate) {
        boolean wasVisible = false;
        if (playlistPanel != null && playlistPanel.getVisibility() != View.GONE) {
            wasVisible = true;
            // Clearing any running slide-in first stops it from fighting with the slide-out.
            playlistPanel.clearAnimation();
            if (animate) {
                playlistPanel.setAnimation(AnimationUtils.loadAnimation(this, isPortrait ? maxplayer.mediaplayer.videoplayer.R.anim.n : maxplayer.mediaplayer.videoplayer.R.anim.ae));
            }

            playlistPanel.setVisibility(View.GONE);
        }
        // The container is hidden even when the panel was already gone.
        if (playlistContainer != null) {
            playlistContainer.setVisibility(View.GONE);
        }
        return wasVisible;
    }

    /**
     * Looks up the panel views once. Both the close button k0 and the surrounding container route
     * to onClick, which hides the panel. It needs mediaBeans to be non-null, which onClick checks
     * first.
     */
    private void initPlaylistViews() {
        playlistContainer = findViewById(maxplayer.mediaplayer.videoplayer.R.id.xt);
        playlistPanel = playlistContainer.findViewById(maxplayer.mediaplayer.videoplayer.R.id.y0);
        playlistView = playlistContainer.findViewById(maxplayer.mediaplayer.videoplayer.R.id.y3);
        TextView titleView = playlistContainer.findViewById(maxplayer.mediaplayer.videoplayer.R.id.y2);
        mediaCountText = playlistContainer.findViewById(maxplayer.mediaplayer.videoplayer.R.id.y1);
        titleView.setText(currentTitle);
        // The count text places the list size between two decoded fragments.
        mediaCountText.setText(StringDecoder.decode("", "") + mediaBeans.size() + StringDecoder.decode("", ""));
        playlistContainer.findViewById(maxplayer.mediaplayer.videoplayer.R.id.k0).setOnClickListener(this);
        playlistContainer.setOnClickListener(this);
        playlistInitialized = true;
    }

    /**
     * Shows the panel as a full-width bottom sheet in portrait or as a full-height right-side
     * panel in landscape. The RecyclerView is set up on the first show.
     */
    private void showPlaylist(boolean animate) {
        if (playlistContainer != null) {
            playlistContainer.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playlistPanel.getLayoutParams();
        if (isPortrait) {
            // RelativeLayout.LayoutParams.getRule exists only from API 23, so older versions
            // always rewrite the rules and sizes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.height = portraitPanelHeight;
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != RelativeLayout.TRUE) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.width = landscapePanelWidth;
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        }
        // An already visible panel only gets its layout updated, which is the path taken after
        // rotation.
        if (playlistPanel.getVisibility() == View.VISIBLE) {
            return;
        }

        playlistPanel.clearAnimation();
        if (animate) {
            playlistPanel.setAnimation(AnimationUtils.loadAnimation(this, isPortrait ? maxplayer.mediaplayer.videoplayer.R.anim.m : maxplayer.mediaplayer.videoplayer.R.anim.ad));
        }
        playlistPanel.setVisibility(View.VISIBLE);
        // A missing layout manager marks the first show; the adapter and animator are created only
        // once.
        if (playlistView.getLayoutManager() == null) {
            getResources();
            playlistView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            CastMediaAdapter adapter = new CastMediaAdapter();
            playlistView.setAdapter(adapter);
            playlistView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Sets currentIndex to the last item whose uri equals currentMediaUrl. For uris [a, b, a] with
     * current a it picks 2. With no match, currentIndex is left unchanged.
     */
    public void syncCurrentIndex() {
        if (mediaBeans == null || mediaBeans.isEmpty()) return;
        int size = mediaBeans.size();
        for (int i = 0; i < size; ++i) {
            // Each item's uri must be non-null, because equals is called on it.
            if (mediaBeans.get(i).uri.equals(currentMediaUrl)) {
                currentIndex = i;
            }
        }
    }

    /**
     * Writes the edited list back into castPlaylist after a row is removed. An empty preferredUri
     * keeps the current item playing. Otherwise playback moves to that uri's index and
     * castPlaylist is passed to CastService.start.
     */
    private void updateQueueAfterRemoval(String preferredUri) {
        List<CastMediaBean> latest;
        // Empty means the removed row was not the playing one, so only the stored list and
        // position are updated.
        if (TextUtils.isEmpty(preferredUri)) {
            // The copy is taken before both lists are cleared, so the items survive the clears
            // that follow.
            latest = new ArrayList<>(mediaBeans);
            castPlaylist.playlist.items.clear();
            castPlaylist.playlist.items.addAll(latest);
            castPlaylist.playlist.setPosition(currentIndex);
            mediaBeans.clear();
            mediaBeans = latest;
            if (!latest.isEmpty() && currentIndex < mediaBeans.size()) {
                currentMediaUrl = mediaBeans.get(currentIndex).uri;
            }
            return;
        }
        // Finds the last index whose uri matches; -1 means the uri is gone and nothing changes.
        int targetIndex = -1;
        if (mediaBeans != null && !mediaBeans.isEmpty()) {
            int count = mediaBeans.size();
            for (int i = 0; i < count; i++) {
                if (mediaBeans.get(i).uri.equals(preferredUri)) {
                    targetIndex = i;
                }
            }
        }
        // Nothing changes if the uri is missing or castPlaylist has no playlist.
        if (targetIndex == -1) {
            return;
        }
        if (castPlaylist == null || castPlaylist.playlist == null) {
            return;
        }
        latest = new ArrayList<>(mediaBeans);
        castPlaylist.playlist.items.clear();
        castPlaylist.playlist.items.addAll(latest);
        castPlaylist.playlist.setPosition(targetIndex);
        currentIndex = targetIndex;
        mediaBeans.clear();
        mediaBeans = latest;
        if (!latest.isEmpty() && currentIndex < mediaBeans.size()) {
            currentMediaUrl = mediaBeans.get(currentIndex).uri;
        }
        // Only this branch hands castPlaylist to CastService.start; the empty-uri branch above
        // does not.
        CastService.start(this, castPlaylist);
        refreshPlaylist();
    }

    /**
     * Rebuilds playlist state from castPlaylist, attaches the playback listener if needed, and
     * shows the playlist button only when a playlist exists.
     */
    private void refreshCastState() {
        if (playlistButton == null) {
            playlistButton = findViewById(maxplayer.mediaplayer.videoplayer.R.id.xs);
        }
        boolean hasList = false;
        // Reset so that a request with only singleMedia leaves mediaBeans null, which the playlist
        // button handler treats as "no list".
        mediaBeans = null;

        if (castPlaylist != null) {
            if (castPlaylist.playlist != null) {
                hasList = true;
                // The stored position must be valid for the item list, since it is used as an
                // index on the next lines.
                currentIndex = castPlaylist.playlist.position;
                mediaBeans = castPlaylist.playlist.getItems();
                currentTitle = castPlaylist.playlist.listName;
                if (mediaBeans != null && !mediaBeans.isEmpty()) {
                    currentMediaUrl = mediaBeans.get(currentIndex).uri;
                }
            } else if (castPlaylist.singleMedia != null) {
                currentMediaUrl = castPlaylist.singleMedia.uri;
            }
        }

        if (castSession != null) {
            RemoteMediaClient session = castSession.getRemoteMediaClient();
            if (session != null) {
                // A new listener is added only when none exists or the old one no longer refers to
                // a live activity, so repeated resumes do not stack listeners.
                if (playbackListener == null || playbackListener.activityRef.get() == null) {
                    playbackListener = new SessionPlaybackListener(this);
                    session.addListener(playbackListener);
                }
            }
        }

        // Clearing the click listener for a single item keeps onClick's playlist branch from
        // running.
        if (hasList) {
            playlistButton.setVisibility(View.VISIBLE);
            playlistButton.setImageResource(maxplayer.mediaplayer.videoplayer.R.drawable.cast_ic_queue);
            playlistButton.setOnClickListener(this);
        } else {
            playlistButton.setVisibility(View.GONE);
            playlistButton.setImageDrawable(null);
            playlistButton.setOnClickListener(null);
        }
    }

    /**
     * Calls with the flag unset are ignored; this screen closes only through paths that set
     * finishRequested.
     */
    @Override
    public void finish() {
        if (finishRequested) {
            super.finish();
        }
    }

    /**
     * Back is handled on key release: first it closes an open panel, then it closes the screen.
     * Both cases consume the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Without setting the flag first, the finish() override would ignore this call.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (hidePlaylist(true)) {
                return true;
            }
            finishRequested = true;
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Volume keys change the receiver's volume in 0.1 steps instead of the phone's, and consume
     * the event so the system volume stays put.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // If the media status is unavailable, the value stays -1 and is treated as 0 on the
            // next line.
            if (currentVolume == -1) {
                updateVolumeFromStatus();
            }
            // Steps from 0 when the volume is unknown, so the first volume-up press sends 0.1.
            double volume = currentVolume >= 0 ? currentVolume : 0;
            double step = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? -0.1 : 0.1;
            volume += step;
            // Clamps to the 0 to 1 range. For example, 0.95 + 0.1 = 1.05 becomes 1, and 0.05 - 0.1
            // becomes 0.
            if (volume > 1) {
                volume = 1;
            } else if (volume < 0) {
                volume = 0;
            }
            try {
                // Formats the value through a pattern and parses it back. If that fails, the
                // unformatted value is kept.
                String volText = String.format(StringDecoder.decode("", ""), volume);
                volume = Double.parseDouble(volText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The overlay shows the truncated level before the volume is sent.
            showVolumeOverlay((int) (volume * 10));
            setVolume(volume);
            // Returning true here keeps the framework from applying its own volume change.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Single click handler for the buttons registered on this activity; views with other ids do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case maxplayer.mediaplayer.videoplayer.R.id.k0:
            // The close button and the dimmed container around the panel both close the panel with
            // animation.
            case maxplayer.mediaplayer.videoplayer.R.id.xt: {
                hidePlaylist(true);
                break;
            }
            case maxplayer.mediaplayer.videoplayer.R.id.pv: {
                showSubtitleDialog();
                break;
            }
            // Flips the local flag first, because setMuted only sends the state and does not store
            // it.
            case maxplayer.mediaplayer.videoplayer.R.id.p9:
                if (castSession != null && castSession.isConnected()) {
                    isMuted = !isMuted;
                    setMuted(isMuted);
                }
                break;
            // ot seeks forward and pm seeks backward, each by 10 steps of 1000 progress units.
            case maxplayer.mediaplayer.videoplayer.R.id.ot:
                seekRelative(false, 10);
                break;
            case maxplayer.mediaplayer.videoplayer.R.id.pm:
                seekRelative(true, 10);
                break;
            // Ignored when no playlist is loaded; otherwise the panel views are built on first
            // use, then shown.
            case maxplayer.mediaplayer.videoplayer.R.id.xs: {
                if (mediaBeans == null) {
                    return;
                }
                if (!playlistInitialized) {
                    initPlaylistViews();
                }
                showPlaylist(true);
            }
        }
    }

    /**
     * Looks for the first text track in the current media. It returns true only when that track's
     * id is 1, and records the id, or null, on the current item through setStartPosition.
     */
    private boolean hasAudioTrack() {
        if (castSession == null) return false;
        RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
        if (remoteClient == null) return false;
        MediaStatus mediaStatus = remoteClient.getMediaStatus();
        MediaInfo mediaInfo = null;
        if (mediaStatus.getMediaInfo() != null) {
            mediaInfo = mediaStatus.getMediaInfo();
        }
        if (mediaInfo == null) return false;
        List<MediaTrack> mediaTracks = mediaInfo.getMediaTracks();
        if (mediaTracks == null) return false;
        Long id = null;
        // first text track
        for (MediaTrack mediaTrack : mediaTracks) {
            // Only the first text track is considered; later text tracks are ignored.
            if (mediaTrack.getType() == MediaTrack.TYPE_TEXT) {
                id = mediaTrack.getId();
                break;
            }
        }
        // The id is recorded only when a text track was found and currentIndex is in range.
        if (id != null && mediaBeans != null && !mediaBeans.isEmpty()) {
            if (currentIndex < mediaBeans.size()) {
                mediaBeans.get(currentIndex).setStartPosition(id == 1 ? id : null);
            }
        }
        // A text track with any id other than 1 counts as false.
        return id != null && id == 1;
    }

    /**
     * Builds a two-choice off/on dialog that starts from the current item's stored choice. The
     * choice is applied only when OK is pressed.
     */
    private void showSubtitleDialog() {
        View customSettings = LayoutInflater.from(this).inflate(maxplayer.mediaplayer.videoplayer.R.layout.ci, null);
        AppCompatCheckBox offCheckBox = customSettings.findViewById(maxplayer.mediaplayer.videoplayer.R.id.hc);
        AppCompatCheckBox onCheckBox = customSettings.findViewById(maxplayer.mediaplayer.videoplayer.R.id.hd);
        TextView cancelBtn = customSettings.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a99);
        TextView okBtn = customSettings.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a_u);
        // 0 means off and 1 means on. With no usable current item the dialog starts at off.
        int selectedPosition;
        if (mediaBeans == null || mediaBeans.isEmpty() || currentIndex >= mediaBeans.size()) {
            selectedPosition = 0;
        } else {
            // With no recorded track id and no stored choice, the receiver's tracks are checked
            // once and the result is cached as the stored choice.
            if (mediaBeans.get(currentIndex).getStartPosition() == null) {
                if (mediaBeans.get(currentIndex).getTranscodeRequired() == null) {
                    selectedPosition = hasAudioTrack() ? 1 : 0;
                    mediaBeans.get(currentIndex).setTranscodeRequired(selectedPosition == 1);
                } else {
                    selectedPosition = mediaBeans.get(currentIndex).getTranscodeRequired() ? 1 : 0;
                }
            } else {
                // With a recorded track id, only an explicit stored true selects on.
                selectedPosition = (mediaBeans.get(currentIndex).getTranscodeRequired() != null
                        && mediaBeans.get(currentIndex).getTranscodeRequired().equals(true)) ? 1 : 0;
            }
        }

        // A one-element array, because the click listeners below need a mutable value captured
        // from this method.
        final int[] selection = new int[]{selectedPosition};
        offCheckBox.setChecked(selectedPosition == 0);
        onCheckBox.setChecked(selectedPosition != 0);
        // The two rows act like radio buttons, always leaving exactly one box checked.
        customSettings.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a0w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection[0] = 0;
                offCheckBox.setChecked(true);
                onCheckBox.setChecked(false);
            }
        });
        customSettings.findViewById(maxplayer.mediaplayer.videoplayer.R.id.a0x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection[0] = 1;
                offCheckBox.setChecked(false);
                onCheckBox.setChecked(true);
            }
        });

        // The dialog is kept in a field so onConfigurationChanged and the buttons can dismiss it.
        audioTrackDialog = new AlertDialog.Builder(this, maxplayer.mediaplayer.videoplayer.R.style.ut)
                .setView(customSettings).create();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioTrackDialog != null && audioTrackDialog.isShowing()) {
                    audioTrackDialog.dismiss();
                }
            }
        });
        // OK applies whatever row was picked last, which may still be the starting value.
        okBtn.setOnClickListener(v -> applySubtitleSelection(selection, v));
        audioTrackDialog.show();
    }

    /**
     * Closes the dialog, then applies on for selection 1 and off for anything else.
     */
    private void applySubtitleSelection(int[] selection, View v) {
        if (audioTrackDialog != null && audioTrackDialog.isShowing()) {
            audioTrackDialog.dismiss();
        }
        setSubtitleEnabled(selection[0] == 1);
    }

    /**
     * Removes pending overlay hides and the EventBus registration. Nulling hideHandler makes
     * showVolumeOverlay skip scheduling afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playbackListener = null;
        castSession = null;
        finishRequested = false;
        // Removing callbacks with a null token drops every pending message, including a scheduled
        // overlay hide.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        // The check keeps unregister from running for an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reports the screen on every start, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackScreen(SCREEN_NAME);
    }


    /**
     * Listens to the RemoteMediaClient through a weak reference, so the client does not keep a
     * destroyed activity alive. Every callback exits when the activity is gone or finishing.
     */
    private static class SessionPlaybackListener implements RemoteMediaClient.Listener {
        /**
         * refreshCastState checks this reference to replace a listener whose activity was
         * collected.
         */
        private WeakReference<CastExpandedControlsActivity> activityRef;
        /**
         * Last player state seen, used so an idle state disables the controls only on the
         * transition into idle.
         */
        private int lastPlayerState = MediaStatus.PLAYER_STATE_IDLE;


        private SessionPlaybackListener(CastExpandedControlsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Reloads the artwork on each metadata change and rebinds the list when it holds more than
         * one item, so the highlighted row follows the playing item.
         */
        @Override
        public void onMetadataUpdated() {
            CastExpandedControlsActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.castSession == null) return;
            activity.loadArtwork();
            // The size check alone is enough, since a size over 1 already implies non-empty.
            if (activity.mediaBeans != null && !activity.mediaBeans.isEmpty() && activity.mediaBeans.size() > 1) {
                activity.refreshPlaylist();
            }
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        /**
         * Enables the controls for PLAYING or PAUSED and disables them for other states above 1,
         * such as buffering. State 0 changes nothing.
         */
        @Override
        public void onStatusUpdated() {
            CastExpandedControlsActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            if (activity.castSession == null) return;
            RemoteMediaClient session = activity.castSession.getRemoteMediaClient();
            if (session == null) return;
            // Reads the state from the client rather than from the media status.
            int state = session.getPlayerState();
            // controls are usable only while playing or paused; idle disables them once
            if (state > 1) {
                lastPlayerState = state;
                activity.setControlsEnabled(state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_PAUSED);
            } else if (state == MediaStatus.PLAYER_STATE_IDLE && lastPlayerState != MediaStatus.PLAYER_STATE_IDLE) {
                activity.setControlsEnabled(false);
                lastPlayerState = MediaStatus.PLAYER_STATE_IDLE;
            }
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }


    }


    /**
     * Holds the title, duration and thumbnail views of one playlist row.
     */
    private class CastMediaViewHolder extends RecyclerView.ViewHolder {
        private ShapeableImageView artImage;
        private TextView titleText;
        private TextView durationText;


        public CastMediaViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.w9);
            durationText = itemView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.kh);
            artImage = itemView.findViewById(maxplayer.mediaplayer.videoplayer.R.id.nn);
        }
    }

    /**
     * Binds mediaBeans into rows, highlighting the playing one. A row click either removes the
     * item or switches playback to it, depending on the clicked view's id.
     */
    private class CastMediaAdapter extends RecyclerView.Adapter<CastMediaViewHolder> implements View.OnClickListener {
        /**
         * Colors as ARGB ints: highlightColor marks the playing row and dimColor marks the others.
         */
        private int highlightColor = -47360;
        private int dimColor = -553648129;

        @Override
        public CastMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(maxplayer.mediaplayer.videoplayer.R.layout.ev, viewGroup, false);
            CastMediaViewHolder holder = new CastMediaViewHolder(view);
            return holder;
        }

        /**
         * Each bind also refreshes currentIndex from castPlaylist, so highlighting follows the
         * stored position.
         */
        @Override
        public void onBindViewHolder(CastMediaViewHolder holder, int index) {
            CastMediaBean model = mediaBeans.get(index);
            if (model != null) {
                String title = model.title;
                String path = model.uri;
                long position = model.position;
                // Divides by 1000 only when the value is an exact multiple. For example, 125000
                // becomes 125, while 125500 is left as it is.
                if (position % 1000 == 0) {
                    position = position / 1000;
                }
                holder.titleText.setText(title);
                // This overwrites the activity's currentIndex as a side effect of binding.
                if (castPlaylist != null && castPlaylist.playlist != null) {
                    currentIndex = castPlaylist.playlist.position;
                }

                holder.titleText.setTextColor(index == currentIndex ? highlightColor : dimColor);
                holder.durationText.setText(AppUtils2.formatTime(position));
                // The thumbnail comes from the item uri through the ThumbnailKey transform.
                Glide.with(CastExpandedControlsActivity.this).load(path).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new ThumbnailKey(path, getApplicationContext(), position))
                        .placeholder(maxplayer.mediaplayer.videoplayer.R.drawable.ll).into(holder.artImage);
                // The row index is stored as the tag, which onClick reads back;
                // notifyItemRangeChanged after a removal rebinds shifted rows so their tags match.
                holder.itemView.setTag(index);
                holder.itemView.setOnClickListener(this);
            }
        }

        @Override
        public int getItemCount() {
            return mediaBeans == null ? 0 : mediaBeans.size();
        }

        /**
         * Removes or selects the tapped row. Lists of one item ignore taps.
         */
        @Override
        public void onClick(View v) {
            if (isFinishing()) {
                return;
            }
            // A single remaining item can be neither removed nor switched away from.
            if (mediaBeans.size() <= 1) return;
            // The removal branch runs when the clicked view has id i2; any other view selects the
            // row instead.
            if (v.getId() == maxplayer.mediaplayer.videoplayer.R.id.i2) {
                if (TextUtils.isEmpty(currentMediaUrl)) {
                    return;
                }
                int pos = (int) v.getTag();
                if (mediaBeans == null || mediaBeans.isEmpty() || pos > mediaBeans.size() - 1) {
                    return;
                }
                // nextUri stays empty unless the playing item is removed; updateQueueAfterRemoval
                // reads empty as "keep the current item".
                String nextUri = "";
                // Removing the playing item moves playback to the next item, or to the previous
                // one if it was last. For example, with three items and the playing one at index 2
                // removed, item 1 is chosen.
                if (currentMediaUrl.equals(mediaBeans.get(pos).uri)) {
                    if (mediaBeans.size() > 1) {
                        if (pos == mediaBeans.size() - 1) {
                            nextUri = mediaBeans.get(pos - 1).uri;
                        } else {
                            nextUri = mediaBeans.get(pos + 1).uri;
                        }
                    } else {
                        finishRequested = true;
                        detachRemoteListener();
                        CastExpandedControlsActivity.this.finish();
                    }
                }
                // Removes by object, which drops the first element equal to the item at pos.
                mediaBeans.remove(mediaBeans.get(pos));
                // For [A, B, C] with B playing and A removed, the list becomes [B, C] and the
                // index becomes 0. If the playing item itself was removed, no match is found and
                // the index is kept.
                syncCurrentIndex();
                notifyItemRemoved(pos);
                if (mediaCountText != null) {
                    mediaCountText.setText(StringDecoder.decode("", "") + mediaBeans.size() + StringDecoder.decode("", ""));
                }
                // Rebinds the rows after pos so their index tags and highlighting match the
                // shifted list.
                notifyItemRangeChanged(pos, mediaBeans.size() - 1);
                if (castPlaylist != null && castPlaylist.playlist != null) {
                    // Writes the edited list back into castPlaylist and, if nextUri is set,
                    // switches playback to it.
                    updateQueueAfterRemoval(nextUri);
                }
            } else {
                // Only rows tagged with an index are handled; the panel is still hidden for
                // untagged views.
                if (v.getTag() instanceof Integer) {
                    Analytics.trackEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    int pos = (int) v.getTag();
                    if (mediaBeans == null || mediaBeans.isEmpty() || pos > mediaBeans.size() - 1) {
                        return;
                    }
                    // A tap on the item already playing returns here and leaves the panel open.
                    if (castPlaylist != null && castPlaylist.playlist != null) {
                        currentIndex = castPlaylist.playlist.position;
                        // Switching stores the new position and uri, passes castPlaylist to
                        // CastService.start and rebinds rows so the highlight moves.
                        if (pos != currentIndex) {
                            castPlaylist.playlist.setPosition(pos);
                            if (mediaBeans != null && !mediaBeans.isEmpty()) {
                                currentMediaUrl = mediaBeans.get(pos).uri;
                            }
                            currentIndex = pos;
                            CastService.start(CastExpandedControlsActivity.this, castPlaylist);
                            refreshPlaylist();
                        } else {
                            return;
                        }
                    }
                }
                // Reached after a switch, or when no playlist exists in castPlaylist; the panel
                // slides out.
                hidePlaylist(true);
            }
        }
    }
}
